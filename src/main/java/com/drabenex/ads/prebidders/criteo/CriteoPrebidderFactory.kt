/*
 * Builds the banner and interstitial Criteo prebidders, both using the SDK wrapper and the Android
 * encoder. They differ in prebidder id, in the extras key read for the slot id, and in the AdUnit
 * type built from it.
 */
package com.drabenex.ads.prebidders.criteo

import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit

class CriteoPrebidderFactory {

    fun createBannerPrebidder() =
            CriteoPrebidder(
                    "cr_ban",
                    CriteoConfigurationExtras.BANNER_SLOT_ID,
                    AndroidCriteo,
                    AndroidEncodeUtils,
                    { BannerAdUnit(it, CriteoConfiguration.bannerSize) }
            )

    fun createInterstitialPrebidder() =
            CriteoPrebidder(
                    "cr_int",
                    CriteoConfigurationExtras.INTERSTITIAL_SLOT_ID,
                    AndroidCriteo,
                    AndroidEncodeUtils,
                    { InterstitialAdUnit(it) }
            )
}
