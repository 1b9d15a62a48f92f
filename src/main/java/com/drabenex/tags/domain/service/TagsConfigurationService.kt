/*
 * Loads a tags configuration through the repository and stores it in the in-memory cache when
 * start runs. If the load fails, the cache keeps whatever it held before, or its default.
 */
package com.drabenex.tags.domain.service

import com.drabenex.tags.domain.repository.TagsConfigurationRepository
import com.drabenex.tags.infrastructure.repository.CachedTagsConfiguration
import com.drabenex.tags.utils.AdsLogger

class TagsConfigurationService(
    private val tagsConfigurationRepository: TagsConfigurationRepository,
    private val cachedTagsConfiguration: CachedTagsConfiguration
) {
    suspend fun start() {
        fetchTagConfig()
    }

    internal suspend fun fetchTagConfig() {
        try {
            cachedTagsConfiguration.put(tagsConfigurationRepository.get())
        } catch (e: RuntimeException) {
            AdsLogger.e("Error fetching tags", e)
        }
    }
}
