/*
 * Builds the extra properties attached to ad space tracking events. Dynamic device properties are
 * included only when the "xmediator_device_properties_tracking_disabled" toggle is off and the
 * event is FAILED_LOAD, LOADED, REQUESTED or IMPRESSION; otherwise the base is empty. The SDK's
 * child-directed consent flag is then added whenever it is non-null. Static device properties pass
 * straight through.
 */
package com.drabenex.xads.xmediator

import com.drabenex.ads.core.di.CoreDI
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.xmediator.core.api.XMediatorSdk

val staticDeviceProperties: Map<String, Any>
    get() = DeviceProperties.staticDeviceProperties

/**
 * Example: a LOADED event with the toggle off yields dynamic properties plus is_child_directed,
 * while a different event type yields only is_child_directed, or nothing if the flag is null.
 */
fun getDynamicDeviceProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
    if (isDevicePropertiesEnabled() && isEventEnabled(adSpaceEventType)) {
        CustomTrackingProperties.from(DeviceProperties.dynamicDeviceProperties)
    } else {
        CustomTrackingProperties.emptyTrackingProperties
    }
        .plus(getIsChildDirectedProperties())


private fun getIsChildDirectedProperties(): CustomTrackingProperties =
    XMediatorSdk.getConsentInformation().isChildDirected
        ?.let {
            CustomTrackingProperties.from(
                mapOf(IS_CHILD_DIRECTED_KEY to it)
            )
        }
        ?: CustomTrackingProperties.emptyTrackingProperties

private fun isEventEnabled(adSpaceEventType: AdSpaceEventType) = adSpaceEventType in listOf(
    AdSpaceEventType.FAILED_LOAD,
    AdSpaceEventType.LOADED,
    AdSpaceEventType.REQUESTED,
    AdSpaceEventType.IMPRESSION)

private fun isDevicePropertiesEnabled() = !CoreDI.toggleService().isEnabled(
    "xmediator_device_properties_tracking_disabled"
)

private const val IS_CHILD_DIRECTED_KEY = "is_child_directed"
