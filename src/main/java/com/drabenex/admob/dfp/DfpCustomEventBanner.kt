/*
 * Serves a mediated banner from an ad manager ad unit. loadBannerAd reads the unit id from the
 * server parameter, builds a fixed-size banner view, starts its load and attaches a DfpAdListener
 * that reports the result and later events back through the mediation callback. getView then
 * returns that view, so it needs a prior load that got as far as creating it.
 */
package com.drabenex.admob.dfp

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo

class DfpCustomEventBanner : Adapter(), MediationBannerAd {

    /**
     * Set only by loadBannerAd when a unit id is present; each such call replaces the previous
     * view.
     */
    private var adView: AdManagerAdView? = null

    override fun getSDKVersionInfo(): VersionInfo {
        return VersionInfo(20, 2, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        return VersionInfo(20, 2, 0)
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        list: MutableList<MediationConfiguration>
    ) {
    }

    override fun loadBannerAd(
        mediationConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val adUnit = mediationConfiguration.serverParameters.getString("parameter")
        // A missing parameter fails the load at once, before any view is created.
        if (adUnit == null) {
            callback.onFailure(adUnitNotConfigureError())
            return
        }

        adView = AdManagerAdView(mediationConfiguration.context).also {
            it.setAdSizes(AdSize.BANNER)
            it.adUnitId = adUnit
            it.loadAd(AdManagerAdRequest.Builder().build())
            // The listener gets this adapter, so a success hands this same object, and through
            // getView its view, to mediation.
            it.adListener = DfpAdListener(callback, this)
        }
    }

    private fun adUnitNotConfigureError(): AdError {
        return AdError(1, "Ad unit not configured", "undefined")
    }

    override fun getView(): View {
        return adView!!
    }
}
