/*
 * Initializes the Criteo SDK for an application with debug logs off. It registers one ad unit per
 * configured slot id. Banner ids become BannerAdUnits at the shared banner size and interstitial
 * ids become InterstitialAdUnits, with banners listed first.
 */
package com.drabenex.ads.prebidders.criteo

import android.app.Application
import com.criteo.publisher.Criteo
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit

class CriteoInitializer {
    fun initialize(criteoConfiguration: CriteoConfiguration, application: Application) {
        val adUnits = createAdUnits(criteoConfiguration)

        // The ad units are built before init(), so the SDK receives every configured slot in a
        // single setup call.
        Criteo.Builder(application, criteoConfiguration.sdkKey)
                .adUnits(adUnits)
                .debugLogsEnabled(false)
                .init()
    }

    fun setConsent(personalizedAds: Boolean) {
    }

    private fun createAdUnits(criteoConfiguration: CriteoConfiguration): List<AdUnit> {
        val bannerAdUnits =
                criteoConfiguration.bannerSlotUUIDList.map { BannerAdUnit(it, CriteoConfiguration.bannerSize) }.toSet()
        val interstitialAdUnits = criteoConfiguration.interstitialSlotUUIDList.map { InterstitialAdUnit(it) }.toSet()

        val list = arrayListOf<AdUnit>()

        list.addAll(bannerAdUnits)
        list.addAll(interstitialAdUnits)

        // toList copies the entries into a new List, so the mutable list built here is not
        // returned.
        return list.toList()
    }
}
