/*
 * Loads a Google interstitial for a bid, holds the winner and shows it. The base class calls load
 * for each ad unit in turn. keep stores the ad that filled and records the bid in the cache. show
 * attaches full-screen callbacks that forward to showListener and then starts the ad. destroy
 * drops the ad. isReady is true only between keep and destroy.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.mediation.google_ads.AdRequestResolver
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsCache
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine

class GoogleAdsInterstitialBiddableAd(
    private val context: Context,
    bidSlot: BidSlot,
    adRequestResolver: AdRequestResolver,
    logger: GoogleLogger,
    ecpmCalculator: EcpmCalculator,
    dispatcher: CoroutineDispatcher,
    private val interstitialCache: GoogleAdsCache<BidderAdapterResponse>?,
) : GoogleAdsBiddableAd<InterstitialAd>(bidSlot, adRequestResolver, logger, ecpmCalculator, dispatcher) {

    private var interstitialAd: InterstitialAd? = null
    var showListener: AdapterShowListener? = null

    /**
     * Lets the caller check before show, which otherwise reports NOT_READY.
     */
    val isReady: Boolean get() = interstitialAd != null

    /**
     * Suspends until the SDK reports a loaded ad or a failure.
     */
    override suspend fun load(adUnitId: String): Either<AdapterLoadError, InterstitialAd> =
        suspendCancellableCoroutine { continuation ->
            InterstitialAd.load(context, adUnitId, adRequestResolver.resolve(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) = continuation.resume(success(ad))

                // The failure maps to RequestFailed, so the base loop tries the next unit instead
                // of stopping.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) = continuation.resume(error(loadAdError.toLoadError()))
            })
        }

    override fun keep(adUnitId: String, ad: InterstitialAd, response: BidderAdapterResponse) {
        interstitialAd = ad
        // Only the bid response is cached, not the ad, keyed by the unit id.
        interstitialCache?.put(adUnitId, response)
    }

    fun show(activity: Activity) {
        // With no kept ad, for example before a bid has won or after destroy, the listener gets
        // ShowFailed "NOT_READY" and nothing is shown.
        val ad = interstitialAd ?: return run {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(message = "NOT_READY"))
        }
        // Each callback reads showListener when it fires, so the listener current at that moment
        // receives the event.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() { showListener?.onShowed() }
            override fun onAdImpression() { showListener?.onNetworkImpression() }
            override fun onAdClicked() { showListener?.onClicked() }
            override fun onAdDismissedFullScreenContent() { showListener?.onDismissed() }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                logger.error { "onAdFailedToShowFullScreenContent: $adError" }
                // The Google error's code and message are carried into the show error after being
                // logged.
                showListener?.onFailedToShow(AdapterShowError.ShowFailed(adError.code, adError.message))
            }
        }
        ad.show(activity)
    }

    fun destroy() {
        // The callback is detached before the reference is dropped, so a shown ad stops reporting
        // to showListener.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
    }
}
