package com.drabenex.tags.infrastructure.repository

import com.drabenex.tags.domain.model.TagsConfiguration

class CachedTagsConfiguration(private val default: TagsConfiguration) {
    private var tagsConfiguration: TagsConfiguration? = null

    // Falls back to the default configuration until one has been stored
    fun get(): TagsConfiguration {
        // The default is stored on first read, so later reads return the same instance until put
        // replaces it.
        return tagsConfiguration ?: default.also { tagsConfiguration = it }
    }

    fun put(tagsConfiguration: TagsConfiguration) {
        this.tagsConfiguration = tagsConfiguration
    }
}
