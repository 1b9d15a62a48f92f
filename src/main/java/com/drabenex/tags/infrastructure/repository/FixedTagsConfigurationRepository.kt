/*
 * Resolves a tags configuration through a fallback chain, all run on the given coroutine context.
 * It tries the remote fetch first, then the locally stored copy, then the fixed default. A
 * successful remote result is written to local storage before it is returned, so a later failed
 * fetch can serve that copy. Every result gets its source ("api", "cached" or "default") added to
 * the "toggles" category.
 */
package com.drabenex.tags.infrastructure.repository

import com.drabenex.tags.domain.model.TagsConfiguration
import com.drabenex.tags.domain.repository.LocalTagsConfiguration
import com.drabenex.tags.domain.repository.TagsConfigurationRepository
import com.drabenex.tags.utils.AdsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FixedTagsConfigurationRepository(
    private val remoteTagsConfigurationRepository: RemoteTagsConfigurationRepository,
    private val localTagsConfiguration: LocalTagsConfiguration,
    private val defaultConfiguration: TagsConfiguration,
    private val context: CoroutineContext = Dispatchers.IO

) : TagsConfigurationRepository {
    override suspend fun get(): TagsConfiguration {
        return withContext(context) {
            try {
                val remoteConfiguration = remoteTagsConfigurationRepository.get()
                localTagsConfiguration.put(
                    remoteConfiguration
                )
                return@withContext addToggleCachedToLocalConfig(remoteConfiguration, "api")
            } catch (e: Exception) {
                // The error is only logged, and control falls through to the local copy and then
                // the default. This also happens when the fetch succeeds but the local put throws,
                // so that remote result is not returned.
                AdsLogger.e("Error loading tags", e)
            }
            val localTagsConfiguration = localTagsConfiguration.get()
            if (localTagsConfiguration != null) {
                return@withContext addToggleCachedToLocalConfig(localTagsConfiguration, "cached")
            } else {
                return@withContext addToggleCachedToLocalConfig(defaultConfiguration, "default")
            }
        }
    }

    private fun addToggleCachedToLocalConfig(
        tagsConfiguration: TagsConfiguration,
        source: String
    ): TagsConfiguration {
        // The categories are copied, so the input configuration is left unchanged. For example,
        // toggles {a} becomes {a, api}, and a missing toggles entry becomes {api}.
        val entries = tagsConfiguration.categories.toMutableMap()
        val togglesEntry = entries.get("toggles")
        val toggleSet = togglesEntry?.toMutableSet() ?: mutableSetOf()
        toggleSet.add(source)
        entries.put("toggles", toggleSet)
        return TagsConfiguration(
            tagsConfiguration.ttl,
            entries
        )
    }
}
