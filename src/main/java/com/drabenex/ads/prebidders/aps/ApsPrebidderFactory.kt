/*
 * Creates a Prebidder for each APS format by wrapping the matching internal prebidder in
 * ApsPrebidder; each call returns a new instance.
 */
package com.drabenex.ads.prebidders.aps

import com.drabenex.ads.prebid.Prebidder

class ApsPrebidderFactory {
    fun createBannerPrebidder(): Prebidder = ApsPrebidder(ApsBannerPrebidder())

    fun createInterstitialPrebidder(): Prebidder = ApsPrebidder(ApsInterstitialPrebidder())

    fun createInterstitialVideoPrebidder(): Prebidder = ApsPrebidder(ApsInterstitialVideoPrebidder())

    fun createRewardedPrebidder(): Prebidder = ApsPrebidder(ApsRewardedVideoPrebidder())
}
