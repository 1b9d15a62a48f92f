/*
 * Builds the four prebidders this package offers, each with its own provider id and placement key.
 * Banner and interstitial use display requests of a fixed size, 320x50 and 320x480. Interstitial
 * video and rewarded use video request builders. Each call makes a new prebidder, so gateways
 * cached in one are not shared with another.
 */
package com.drabenex.ads.prebidders.richaudience

import android.content.Context

import com.drabenex.ads.prebid.Prebidder

class RaPrebidderFactory(private val context: Context) {

    fun createBannerPrebidder(): Prebidder {
        return RaDisplayRequestProviderFactory(
            providerId = "ra_ban",
            placementIdKey = PlacementIdKeys.BANNER_PID,
            context = context,
            width = 320,
            height = 50
        ).create()
    }

    fun createInterstitialPrebidder(): Prebidder {
        return RaDisplayRequestProviderFactory(
            providerId = "ra_int",
            placementIdKey = PlacementIdKeys.INTERSTITIAL_PID,
            context = context,
            width = 320,
            height = 480
        ).create()
    }

    fun createInterstitialVideoPrebidder(): Prebidder {
        return RaVideoRequestProviderFactory(
            providerId = "ra_int_vid",
            placementIdKey = PlacementIdKeys.INTERSTITIAL_VIDEO_PID,
            context = context
        ).create()
    }

    /**
     * Rewarded reads its placement id from VIDEO_PID.
     */
    fun createRewardedPrebidder(): Prebidder {
        return RaVideoRequestProviderFactory(
            providerId = "ra_vid",
            placementIdKey = PlacementIdKeys.VIDEO_PID,
            context = context
        ).create()
    }

}
