/*
 * Reads all categories and their tags from the shared cache, returning an empty map when nothing
 * is cached.
 */
package com.drabenex.tags.domain.action

import com.drabenex.tags.infrastructure.repository.CachedTagsConfiguration

class GetAllCategories(private val cachedTags: CachedTagsConfiguration) {

    operator fun invoke(): Map<String, Set<String>> = cachedTags.get()?.categories ?: emptyMap()
}
