/*
 * Keeps one TagsConfiguration as a JSON string under a fixed key in a SimpleStore, converting
 * through TagsConfigurationRepresentation with Gson. Both get and put move to Dispatchers.Default
 * before touching the store, and get turns a missing or malformed entry into null.
 */
package com.drabenex.tags.infrastructure.repository

import com.drabenex.tags.domain.model.TagsConfiguration
import com.drabenex.tags.domain.repository.LocalTagsConfiguration
import com.drabenex.tags.domain.repository.SimpleStore
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimpleStoreLocalTagsConfiguration(
    private val gson: Gson,
    private val simpleStore: SimpleStore
) : LocalTagsConfiguration {

    companion object {
        /**
         * Single key shared by get and put; changing it leaves configurations already stored under
         * the old key unread.
         */
        private const val KEY = "tag_config"
    }

    override suspend fun get(): TagsConfiguration? {
        return withContext(Dispatchers.Default) {
            // A missing key returns null without parsing.
            simpleStore.get(KEY)?.toTagsConfiguration()
        }
    }

    override suspend fun put(tagsConfiguration: TagsConfiguration) {
        withContext(Dispatchers.Default) {
            val json = gson.toJson(tagsConfiguration.toRepresentation())
            simpleStore.set(KEY, json)
        }
    }

    private fun String.toTagsConfiguration(): TagsConfiguration? {
        return try {
            val representation = gson.fromJson(this, TagsConfigurationRepresentation::class.java)
            // Gson can leave a field null when the JSON lacks it, so missing categories fall back
            // to an empty map.
            TagsConfiguration(
                ttl = representation.ttl,
                categories = representation?.categories ?: emptyMap()
            )
        } catch (e: JsonSyntaxException) {
            // Only malformed JSON is caught, and it reads as no stored configuration.
            null
        }
    }

    private fun TagsConfiguration.toRepresentation(): TagsConfigurationRepresentation {
        return TagsConfigurationRepresentation(ttl, categories)
    }
}
