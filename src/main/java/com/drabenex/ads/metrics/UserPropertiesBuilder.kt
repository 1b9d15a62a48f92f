/*
 * Builds UserProperties step by step. create starts from an empty map, and each extension adds
 * keys under fixed names and returns a new instance, so the receiver is never changed and steps
 * can be chained in any order.
 */
package com.drabenex.ads.metrics

object UserPropertiesBuilder {

    private const val SDK_VERSION = "xads_android_version"

    private const val XSAMPLING_ADMANAGER = "xsampling_admanager"

    private const val XTAGS = "xtags_"

    fun create(): UserProperties {
        return UserProperties(properties = emptyMap())
    }

    fun UserProperties.addTags(tags: Map<String, Set<String>>): UserProperties {
        return appendProperties(tagsProperties(tags))
    }

    private fun tagsProperties(tags: Map<String, Set<String>>): Map<String, Set<String>> {
        // Every key gets the prefix, so the group "admanager" becomes "xtags_admanager". The value
        // sets are kept unchanged.
        return tags.mapKeys { "$XTAGS${it.key}" }
    }

    fun UserProperties.addAdUserId(userId: String): UserProperties {
        return appendProperties(mutableMapOf(XSAMPLING_ADMANAGER to userId))
    }

    fun UserProperties.addSdkVersion(): UserProperties {
        return appendProperties(mapOf(SDK_VERSION to "19.60.0"))
    }

    private fun UserProperties.appendProperties(newProperties: Map<String, Any>): UserProperties {
        // The receiver's map is copied into a new one, so putAll overwrites duplicate keys only in
        // the result.
        val mutableProperties = this.properties.toMutableMap()
        mutableProperties.putAll(newProperties)
        return UserProperties(properties = mutableProperties)
    }
}
