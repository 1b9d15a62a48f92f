/*
 * Loads and shows an Ad Manager interstitial after first collecting prebid bids and turning them
 * into targeting. load runs in a main-thread coroutine: it resets the stored response info, awaits
 * the bids, keeps them for tracking, and hands the built request to the SDK. The SDK's load
 * callback stores the ad, which status and show then use. The show callbacks report lifecycle
 * events and release the ad. getExtraTrackingProperties combines the saved response info and bids
 * into the tracking properties for each event.
 */
package com.drabenex.ads.google.dfp.fullscreen

import android.app.Activity
import android.content.Context

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenNetworkAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.dfp.PrebidResultsToPublisherAdRequestMapper
import com.drabenex.ads.google.utils.GADErrorMapper
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.drabenex.ads.prebid.PrebidStatsFactory
import com.drabenex.ads.prebid.domain.PrebidResults
import com.drabenex.ads.prebid.domain.emptyPrebidResult
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class DfpInterstitialAdapter(
    private val adConfig: AdSpaceConfiguration,
    private val customSegmentProperties: CustomSegmentProperties
) : FullscreenNetworkAdapter<PrebidResults> {
    private val coroutineScope = MainScope()
    /**
     * Set only by a successful load and cleared when the ad is shown, dismissed or fails, so this
     * field alone decides AVAILABLE versus UNAVAILABLE.
     */
    private var interstitial: AdManagerInterstitialAd? = null
    /**
     * Kept after the ad is shown so impression tracking can still report bid CPMs. It is cleared
     * on dismissal, on show failure and on load failure.
     */
    private var prebidResults: PrebidResults? = null
    private var responseInfo: ResponseInfo? = null
    override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null
    override var prebidCallback: ((AdSpaceEvent) -> Unit)? = null

    override fun status(): AdStatus = if (interstitial != null) AdStatus.AVAILABLE else AdStatus.UNAVAILABLE

    override fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> PrebidResults?
    ) {
        coroutineScope.launch {
            clearResponseInfo()
            // A null from requestBids still loads the ad, just without any bid targeting.
            val prebidResults = requestBids() ?: emptyPrebidResult()
            this@DfpInterstitialAdapter.prebidResults = prebidResults
            val deviceId = TestDeviceInfo(context).getDeviceId()

            // This uses the load parameter adConfig, which shadows the constructor property, while
            // tracking properties use the constructor's id.
            AdManagerInterstitialAd.load(
                context,
                adConfig.id,
                PrebidResultsToPublisherAdRequestMapper().map(customSegmentProperties, isDebug, deviceId, prebidResults),
                createLoadListener()
            )
        }
    }

    /**
     * With no loaded ad both calls are skipped and no event is sent.
     */
    override fun show(activity: Activity) {
        interstitial?.fullScreenContentCallback = createShowListener()
        interstitial?.show(activity)
    }

    /**
     * responseInfo is left as it is, so the last response stays available for tracking until the
     * next load resets it.
     */
    override fun clear() {
        interstitial?.fullScreenContentCallback = null
        interstitial = null
        prebidResults = null
    }

    override fun getExtraTrackingProperties(adSpaceEventType: AdSpaceEventType) =
        googleCustomTrackingProperties(adConfig.id, adSpaceEventType, responseInfo, prebidResults).run {
            // Only IMPRESSION events get the bid CPM properties appended to the Google properties.
            if (adSpaceEventType == AdSpaceEventType.IMPRESSION) plus(getBidsExtraProperties()) else this
        }

    private fun getBidsExtraProperties(): CustomTrackingProperties =
        prebidResults?.let {
            val bidsExtraProperties = PrebidStatsFactory().buildPrebidCpmProperties(it)
            CustomTrackingProperties.from(bidsExtraProperties)
        } ?: CustomTrackingProperties.emptyTrackingProperties

    private fun createLoadListener(): AdManagerInterstitialAdLoadCallback =
        object : AdManagerInterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                interstitial = interstitialAd
                saveResponseInfo(interstitialAd.responseInfo)

                notify(NetworkAdapterEvent.LOADED)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                interstitial = null
                // Saved before clear, which does not touch responseInfo, so the failure's response
                // can still be reported alongside the FAILED_LOAD event.
                saveResponseInfo(loadAdError.responseInfo)
                clear()

                notify(NetworkAdapterEvent.FAILED_LOAD, loadErrorProperty(loadAdError.code))
            }
        }

    private fun createShowListener(): FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                clear()

                // Dismissal reports CLOSED and then COMPLETED, after clear has already released
                // the ad and the bids.
                notify(NetworkAdapterEvent.CLOSED)
                notify(NetworkAdapterEvent.COMPLETED)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                clear()

                notify(NetworkAdapterEvent.FAILED_SHOW, showErrorProperty(adError))
            }

            override fun onAdShowedFullScreenContent() {
                notify(NetworkAdapterEvent.SHOW)
                // Dropping the ad right after it shows makes status UNAVAILABLE during display,
                // while prebidResults stay available for the impression event.
                interstitial = null
            }

            override fun onAdImpression() {
                notify(NetworkAdapterEvent.IMPRESSION)
            }
        }

    private fun saveResponseInfo(info: ResponseInfo?) {
        responseInfo = info
    }

    private fun clearResponseInfo() {
        responseInfo = null
    }

    private fun showErrorProperty(adError: AdError?) =
        adError?.let {
            CustomTrackingProperties.from(GADErrorMapper.getShowErrorProperty(adError))
        }

    private fun loadErrorProperty(errorCode: Int): CustomTrackingProperties =
        CustomTrackingProperties.from(GADErrorMapper.getErrorDescriptionProperty(errorCode))
}
