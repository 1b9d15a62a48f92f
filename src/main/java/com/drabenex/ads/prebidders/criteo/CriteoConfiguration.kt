/*
 * Holds the SDK key and the slot ids used to register ad units. All banners share one 320x50 size.
 */
package com.drabenex.ads.prebidders.criteo

import com.criteo.publisher.model.AdSize

data class CriteoConfiguration(
        val sdkKey: String,
        val bannerSlotUUIDList: Set<String>,
        val interstitialSlotUUIDList: Set<String>
) {
    companion object {
        val bannerSize = AdSize(320, 50)
    }
}
