/*
 * Holds the keys and helper builders for the property maps attached to Pollfish load and show
 * events.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.pollfish

import com.drabenex.ads.metrics.device_properties.DeviceProperties

internal object PollfishProperties {

    const val MEDIATOR = "mediator"
    const val ADUNIT_ID = "adunit_id"
    const val ALREADY_LOADED = "already_loaded"

    const val CLOSE_MSG = "close"

    const val NOT_ELIGIBLE_MSG = "not_eligible"

    const val REJECTED_MSG = "rejected_by_user"

    /**
     * linkedMapOf keeps the mediator entry ahead of adunit_id when iterated.
     */
    fun pollfishProperties(adUnit: String): Map<String, Any> =
        linkedMapOf(
            MEDIATOR to PollfishMediator.Name,
            ADUNIT_ID to adUnit
        )

    fun getDynamicDeviceProperties(): Map<String, Any> = DeviceProperties.dynamicDeviceProperties

    /**
     * Produces a single "error" entry, for example error=not_eligible.
     */
    fun getErrorProperties(error: String): Map<String, String> = mutableMapOf(
        Pair("error", error)
    )
}
