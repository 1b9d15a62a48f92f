/*
 * Loads and shows one Ad Manager interstitial for a single ad unit, and the object is its own SDK
 * load callback. load saves the listener and, in a coroutine on the given scope, calls the
 * lifecycle service, reports the request and starts InterstitialAd.load with itself as callback.
 * onAdLoaded keeps the ad, and isReady and show depend on it. Each reported event carries one
 * merged property map: the mediator base keys, the parsed response info and the ad unit's
 * lifecycle entry.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.dfp

import android.app.Activity
import android.content.Context
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.infrastructure.parser.GAMParser
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class DfpMediatedInterstitial(
    private val adUnit: String,
    private val context: Context,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val gamParser: GAMParser = GAMParser(),
    private val lifecycleService: LifecycleService
) : InterstitialAdLoadCallback(), MediatedFullscreen {

    private var job: Job? = null
    /**
     * Set by load and read only by the SDK callbacks below, so those callbacks report to the
     * listener of the most recent load.
     */
    private var fullscreenLoadEventListener: FullscreenLoadEventListener? = null
    private var interstitialAd: InterstitialAd? = null

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        // The ad is stored first, so getProperties can read its responseInfo.
        fullscreenLoadEventListener?.onLoaded(getProperties())
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // The load error's own responseInfo is parsed, because no ad was stored for this attempt.
        fullscreenLoadEventListener?.onFailedToLoad(getProperties(loadAdError))
    }

    override fun load(
        loadEventListener: FullscreenLoadEventListener
    ) {
        this.fullscreenLoadEventListener = loadEventListener
        // The lifecycle request runs before onRequested, so lifecycleProperty is read after that
        // request.
        job = coroutineScope.launch {
            lifecycleService.request(adUnit)
            loadEventListener.onRequested(dfpProperties(adUnit) + lifecycleProperty())
            val request = AdManagerAdRequest.Builder().build()
            // Passing this object routes the result to onAdLoaded or onAdFailedToLoad above.
            InterstitialAd.load(context, adUnit, request, this@DfpMediatedInterstitial)
        }
    }

    override fun show(showEventListener: FullscreenShowEventListener) {
        // The callback is attached before show so no show event is missed, and its properties are
        // taken once, at this point. Before a successful load both calls do nothing.
        interstitialAd?.fullScreenContentCallback = ContentCallback(showEventListener, getProperties())
        // Requires the context given to the constructor to be an Activity.
        interstitialAd?.show(context as Activity)
    }

    override fun isReady(): Boolean = interstitialAd != null

    private fun getProperties(): Map<String, Any> {
        // With Map plus Map, later keys win, so a lifecycle key overrides a parsed key of the same
        // name, and that overrides "mediator" or "adunit_id".
        return dfpProperties(adUnit) + properties(interstitialAd?.responseInfo) + lifecycleProperty()
    }

    private fun getProperties(adError: LoadAdError?): Map<String, Any> {
        return dfpProperties(adUnit) + properties(adError?.responseInfo) + lifecycleProperty()
    }

    /**
     * Gives an empty map when responseInfo is null or the parser returns null.
     */
    private fun properties(responseInfo: ResponseInfo?): Map<String, Any> {
        responseInfo?.let {
            gamParser.parse(responseInfo, adUnit)?.let {
                return it
            }
        }
        return mapOf()
    }

    private fun lifecycleProperty(): Map<String, Any> {
        return lifecycleService.getLifecycle(adUnit)?.property ?: mapOf()
    }

}
