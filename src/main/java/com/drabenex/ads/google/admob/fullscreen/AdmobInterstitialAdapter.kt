/*
 * Wraps one Google Mobile Ads interstitial so the shared fullscreen adapter contract can load it,
 * report whether it is ready, show it and release it. `load` starts an SDK request whose load
 * listener either stores the returned ad or clears state, and reports the outcome through
 * `notify`. `show` attaches a content listener that turns SDK show, impression and dismissal
 * callbacks into adapter events. The last response info from either load outcome is kept so
 * `getExtraTrackingProperties` can add it to tracking.
 */
package com.drabenex.ads.google.admob.fullscreen

import android.app.Activity
import android.content.Context
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenNetworkAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent
import com.drabenex.ads.google.admob.AdRequestExtensions.addTestDevice
import com.drabenex.ads.google.utils.GADErrorMapper.getErrorDescriptionProperty
import com.drabenex.ads.google.utils.GADErrorMapper.getShowErrorProperty
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdmobInterstitialAdapter(
    private val adConfig: AdSpaceConfiguration
) : FullscreenNetworkAdapter<Unit> {

    override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null
    override var prebidCallback: ((AdSpaceEvent) -> Unit)? = null

    /**
     * The loaded ad. `status` reports AVAILABLE exactly while this is non-null, and `clear` is the
     * only place it is reset.
     */
    private var interstitial: InterstitialAd? = null
    /**
     * Set by both load outcomes and reset when a load starts, so tracking never mixes data from an
     * earlier request.
     */
    private var responseInfo: ResponseInfo? = null

    override fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> Unit?
    ) {
        // Resets before the request, so a failure that returns no response info leaves tracking
        // empty rather than stale.
        clearResponseInfo()
        // Uses the `adConfig` passed to `load` for the unit id, while `getExtraTrackingProperties`
        // reads the constructor's `adConfig`.
        InterstitialAd
            .load(
                context,
                adConfig.id,
                getAdRequest(context, isDebug),
                createLoadListener()
            )
    }

    override fun show(activity: Activity) {
        // The listener must be set before `show`, so the SDK delivers show and dismissal callbacks
        // to it. With no loaded ad, both lines do nothing and no event is reported.
        interstitial?.fullScreenContentCallback = createShowListener()
        interstitial?.show(activity)
    }

    override fun status(): AdStatus {
        return if (interstitial != null) AdStatus.AVAILABLE else AdStatus.UNAVAILABLE
    }

    private fun createLoadListener() = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            interstitial = interstitialAd
            saveResponseInfo(interstitial?.responseInfo)
            notify(NetworkAdapterEvent.LOADED)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            saveResponseInfo(loadAdError.responseInfo)
            // Drops any ad from an earlier load, so `status` becomes UNAVAILABLE before the
            // failure event is reported.
            clear()
            notify(NetworkAdapterEvent.FAILED_LOAD, loadErrorProperty(loadAdError.code))
        }
    }

    private fun createShowListener() = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // The ad is not cleared here, so `status` still reports AVAILABLE after a failed show.
            notify(NetworkAdapterEvent.FAILED_SHOW, showErrorProperty(adError))
        }

        override fun onAdShowedFullScreenContent() {
            notify(NetworkAdapterEvent.SHOW)
        }

        override fun onAdDismissedFullScreenContent() {
            // Releases the ad before reporting, so a listener reacting to CLOSED already sees
            // UNAVAILABLE. CLOSED is always followed by COMPLETED, since interstitials carry no
            // reward.
            clear()
            notify(NetworkAdapterEvent.CLOSED)
            notify(NetworkAdapterEvent.COMPLETED)
        }

        override fun onAdImpression() {
            notify(NetworkAdapterEvent.IMPRESSION)
        }
    }

    /**
     * Yields null when no error is given.
     */
    private fun showErrorProperty(adError: AdError?) = adError?.let {
        CustomTrackingProperties.from(getShowErrorProperty(it))
    }

    override fun getExtraTrackingProperties(adSpaceEventType: AdSpaceEventType) = googleCustomTrackingProperties(
        adConfig.id,
        adSpaceEventType,
        responseInfo
    )

    private fun getAdRequest(context: Context, isDebug: Boolean): AdRequest = AdRequest
        .Builder()
        .addTestDevice(context, isDebug)
        .build()

    override fun clear() {
        // Detaches the listener before dropping the ad, so the released ad no longer reports into
        // this adapter.
        interstitial?.fullScreenContentCallback = null
        interstitial = null
    }

    private fun saveResponseInfo(responseInfo: ResponseInfo?) {
        this.responseInfo = responseInfo
    }

    private fun clearResponseInfo() {
        responseInfo = null
    }

    private fun loadErrorProperty(errorCode: Int): CustomTrackingProperties {
        val errorDescriptionProperty = getErrorDescriptionProperty(errorCode)
        return CustomTrackingProperties.from(errorDescriptionProperty)
    }
}
