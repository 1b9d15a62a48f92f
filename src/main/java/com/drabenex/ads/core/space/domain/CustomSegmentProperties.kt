/*
 * Supplies maps of names to string lists, with a shared empty instance for when there are none.
 */
package com.drabenex.ads.core.space.domain

interface CustomSegmentProperties {
    companion object {
        val emptySegmentProperties: CustomSegmentProperties = object : CustomSegmentProperties {
            override fun get() = mapOf<String, List<String>>()
        }
    }

    fun get(): Map<String, List<String>>
}
