/*
 * Looks up one category's tags in the shared cache, returning an empty set when nothing is cached
 * or the name is unknown.
 */
package com.drabenex.tags.domain.action

import com.drabenex.tags.infrastructure.repository.CachedTagsConfiguration

class GetTagsByCategory(private val cachedTags: CachedTagsConfiguration) {

    operator fun invoke(categoryName: String): Set<String> =
        cachedTags.get()?.categories?.get(categoryName) ?: emptySet()
}
