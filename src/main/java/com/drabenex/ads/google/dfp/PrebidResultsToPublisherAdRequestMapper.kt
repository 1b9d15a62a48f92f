/*
 * Builds an Ad Manager request for a single ad load from the space's custom segment properties and
 * the prebid bids, turning each into custom targeting key-values. map adds the segment properties
 * first and the merged successful bids second. It then applies the debug test device, which
 * changes the global MobileAds configuration rather than the request itself.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.prebid.domain.PrebidResults
import com.drabenex.ads.prebid.domain.SuccessBid
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest

class PrebidResultsToPublisherAdRequestMapper {

    fun map(
        customSegmentProperties: CustomSegmentProperties,
        isDebug: Boolean,
        deviceId: String,
        prebidResults: PrebidResults
    ): AdManagerAdRequest =
        AdManagerAdRequest.Builder()
            .addSegmentProperties(customSegmentProperties.get())
            .addSegmentProperties(mergeBids(prebidResults))
            .setTestDevice(isDebug, deviceId)
            .build()

    /**
     * Only SuccessBid entries contribute, and all their dictionaries are flattened into one map.
     * When two bids share a key, the later bid in list order wins. With no successful bids the map
     * is empty and no bid targeting is added.
     */
    private fun mergeBids(prebidResults: PrebidResults): HashMap<String, Any> =
        prebidResults.bids.filterIsInstance<SuccessBid>()
            .flatMap { it.bidDictionary.entries }
            .associateTo(HashMap()) {
                it.key to it.value
            }

    private fun AdManagerAdRequest.Builder.addSegmentProperties(properties: Map<String, Any>): AdManagerAdRequest.Builder =
        this.apply {
            properties.forEach { (key, value) ->
                if (value is List<*>) {
                    @Suppress("UNCHECKED_CAST")
                    addCustomTargeting(key, value as List<String>)
                } else {
                    addCustomTargeting(key, value.toString())
                }
            }
        }

    private fun AdManagerAdRequest.Builder.setTestDevice(
        isDebug: Boolean,
        deviceId: String
    ): AdManagerAdRequest.Builder =
        this.apply {
            // The builder is returned untouched either way. When isDebug is false, the global
            // request configuration keeps whatever it had before.
            if (isDebug) {
                MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder()
                        .setTestDeviceIds(listOf(deviceId)).build()
                )
            }
        }
}
