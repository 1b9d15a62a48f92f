/*
 * Immutable event that pairs a type with the adapter configuration and tracking properties, and
 * extraTrackingProperties defaults to the shared empty instance.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration

data class AdSpaceEvent(
    val type: AdSpaceEventType,
    val adConfig: AdAdapterConfiguration,
    val extraTrackingProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties
) {

    fun has(type: AdSpaceEventType): Boolean {
        return type == this.type
    }

    fun hasAnyTypeOf(vararg types: AdSpaceEventType): Boolean {
        return types.contains(type)
    }

    /**
     * Returns a new event and leaves this one as it is, and on duplicate keys the values in
     * extraProperties win.
     */
    fun append(extraProperties: CustomTrackingProperties): AdSpaceEvent =
        AdSpaceEvent(
            type,
            adConfig,
            extraTrackingProperties + extraProperties
        )
}
