/*
 * Builds the key-value maps attached to XMediator ad events: mediator and ad unit identity with
 * consent state, device properties, and load-error details.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.LoadError

object XMediatorProperties {

    private const val MEDIATOR_KEY = "mediator"
    private const val ADUNIT_ID_KEY = "adunit_id"
    private const val IS_CHILD_DIRECTED_KEY = "is_child_directed"

    fun xmediatorProperties(adUnit: String): Map<String, Any> = buildMap {
        put(MEDIATOR_KEY, XMediatorMediatorV2.Name)
        put(ADUNIT_ID_KEY, adUnit)
        // The child-directed key is added only when the consent information has a value, so the
        // map may lack it.
        XMediatorSdk.getConsentInformation().isChildDirected?.let {
            put(IS_CHILD_DIRECTED_KEY, it)
        }
    }

    val dynamicDeviceProperties: Map<String, Any>
        get() = DeviceProperties.dynamicDeviceProperties

    fun getLoadErrorProperties(errorCode: LoadError): Map<String, String> {
        val includeMessage = errorCode is LoadError.RequestFailed
        return buildMap {
            put(
                "error",
                when (errorCode) {
                    is LoadError.RequestFailed -> "request_failed"
                    is LoadError.NoFill -> "no_fill"
                    is LoadError.AlreadyUsed -> "already_used"
                }
            )
            // Only request failures carry error_message; no-fill and already-used report just the
            // code.
            if (includeMessage) {
                put("error_message", errorCode.message)
            }
        }
    }

}
