package com.drabenex.xmediator.core.api.entities

/** Key-value properties the app attaches to its requests, e.g. segmentation tags. */
data class CustomProperties(val all: Map<String, Any> = emptyMap()) {
    class Builder {
        private val properties = mutableMapOf<String, Any>()

        /**
         * The set is copied, so later changes to the caller's set don't reach the properties.
         */
        fun addStringSet(name: String, value: Set<String>) = apply { properties[name] = value.toSet() }

        /**
         * The map is copied, so further adds don't change properties already built.
         */
        fun build() = CustomProperties(properties.toMap())
    }
}

fun buildCustomProperties(block: CustomProperties.Builder.() -> Unit): CustomProperties =
    CustomProperties.Builder().apply(block).build()
