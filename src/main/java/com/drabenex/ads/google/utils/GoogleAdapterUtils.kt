/*
 * Builds the custom tracking properties for one Google ad event. Events of type REQUESTED, and any
 * event without a ResponseInfo, get an empty set. Otherwise the waterfall properties come from
 * GoogleAdsResponseTrackingProperties, which receives the prebid maxCpm. For event types other
 * than PREBID and FAILED_LOAD, the serving adapter's class name and its mapped network label are
 * then added.
 */
package com.drabenex.ads.google.utils

import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.prebid.domain.PrebidResults
import com.google.android.gms.ads.ResponseInfo

internal fun googleCustomTrackingProperties(
    adUnit: String,
    adSpaceEventType: AdSpaceEventType,
    responseInfo: ResponseInfo?,
    prebidResults: PrebidResults? = null
): CustomTrackingProperties {
    val properties: Map<String, Any> =
        createPropertiesMap(adUnit, adSpaceEventType, responseInfo, prebidResults)

    return CustomTrackingProperties.from(properties)
}

private fun createPropertiesMap(
    adUnit: String,
    adSpaceEventType: AdSpaceEventType,
    responseInfo: ResponseInfo?,
    prebidResults: PrebidResults?
): Map<String, Any> =
    if (adSpaceEventType == AdSpaceEventType.REQUESTED || responseInfo == null) {
        emptyMap()
    } else {
        val properties: MutableMap<String, Any> = mutableMapOf()
        // get() runs the whole waterfall build, including any eCPM lookup, at this point.
        properties += GoogleAdsResponseTrackingProperties(
            adUnit,
            responseInfo,
            prebidResults?.maxCpm
        ).get()
        // A null mediationAdapterClassName adds neither network key. Both keys are written after
        // the waterfall properties, so they replace any entries of the same name.
        responseInfo.mediationAdapterClassName?.let {
            if (adSpaceEventType.shouldAddNetworkProperties()) {
                properties.put("network_classname", it)
                properties.put("network", AdNetworkMapper.map(it))
            }
        }
        properties
    }

private fun AdSpaceEventType.shouldAddNetworkProperties(): Boolean {
    return this != AdSpaceEventType.PREBID && this != AdSpaceEventType.FAILED_LOAD
}
