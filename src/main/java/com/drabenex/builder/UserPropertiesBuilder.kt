/*
 * Builds UserProperties by copying the current map and adding entries, so each add call returns a
 * new instance. Chains start from create().
 */
package com.drabenex.builder

import com.drabenex.ads.core.space.domain.tracking.UserProperties

object UserPropertiesBuilder {

    private const val XTAGS = "xtags_"
    private const val XSAMPLING_ADMANAGER = "xsampling_admanager"
    private const val SDK_VERSION = "xads_android_version"

    fun create(): UserProperties = UserProperties(emptyMap())

    fun UserProperties.addTags(tags: Map<String, Set<String>>) =
        appendProperties(tags.tagsProperties())

    /**
     * Prefixes each key and keeps its set, for example "a" to {x} becomes "xtags_a" to {x}.
     */
    private fun Map<String, Set<String>>.tagsProperties(): Map<String, Set<String>> {
        return toList().map {
            "$XTAGS${it.first}" to it.second
        }.toMap()
    }

    fun UserProperties.addAdUserId(userId: String): UserProperties =
        appendProperties(mutableMapOf(XSAMPLING_ADMANAGER to userId))

    fun UserProperties.addSdkVersion(): UserProperties {
        val map = mapOf(SDK_VERSION to "19.60.0")
        return appendProperties(map)
    }

    /**
     * The copy leaves the receiver unchanged, and putAll lets new values replace any existing
     * value under the same key.
     */
    private fun UserProperties.appendProperties(newProperties: Map<String, Any>): UserProperties {
        val properties = this.properties.toMutableMap()
        properties.putAll(newProperties)

        return UserProperties(
            properties
        )
    }
}
