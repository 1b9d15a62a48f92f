/*
 * Suspending get and put of a locally held tags configuration; get may return null.
 */
package com.drabenex.tags.domain.repository

import com.drabenex.tags.domain.model.TagsConfiguration

interface LocalTagsConfiguration {
    suspend fun get(): TagsConfiguration?
    suspend fun put(tagsConfiguration: TagsConfiguration)
}
