/*
 * Wraps a Google rewarded ad behind the fullscreen adapter interface. Loading runs in a main-scope
 * coroutine: it awaits bids, maps them with the segment properties into a publisher request, and
 * passes a load callback that stores the ad and its response info. When the ad is shown, a
 * fullscreen callback is attached and the reward listener sets a flag. On dismissal that flag is
 * checked once, then polled by a CheckerWithRetries whose dismiss action ends the video as
 * canceled. The loaded ad, bid results and response info are shared between these callbacks and
 * the tracking-property builders.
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
import com.drabenex.ads.core.utils.CheckerWithRetries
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
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class DfpRewardedAdapter(
    private val adConfig: AdSpaceConfiguration,
    private val customSegmentProperties: CustomSegmentProperties
) : FullscreenNetworkAdapter<PrebidResults> {

    companion object {
        /**
         * Passed as the checker's delay between reward checks after dismissal.
         */
        const val CHECKER_DELAY = 500L
    }

    private val coroutineScope: CoroutineScope = MainScope()

    /**
     * Bids from the latest load; null before any load and after clear, which makes
     * getBidsExtraProperties fall back to empty properties.
     */
    private var prebidResults: PrebidResults? = null
    private var rewardedAd: RewardedAd? = null

    private var checkerWithRetries: CheckerWithRetries? = null

    private var responseInfo: ResponseInfo? = null

    /**
     * Set only by the reward listener given to show, and reset at each show so an earlier reward
     * cannot complete a new showing.
     */
    private var rewardGranted = false

    override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null

    override var prebidCallback: ((AdSpaceEvent) -> Unit)? = null

    private fun getBidsExtraProperties(): CustomTrackingProperties {
        prebidResults?.let { results ->
            return CustomTrackingProperties.from(
                PrebidStatsFactory()
                    .buildPrebidCpmProperties(results)
            )
        }
        return CustomTrackingProperties.emptyTrackingProperties
    }

    /**
     * AVAILABLE only from a successful load until the ad is shown, fails, or is cleared, because
     * the show callback nulls the ad as soon as it is displayed.
     */
    override fun status(): AdStatus = if (rewardedAd != null) AdStatus.AVAILABLE else AdStatus.UNAVAILABLE

    override fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> PrebidResults?
    ) {
        coroutineScope.launch {
            // Reset before bidding so tracking during the new load cannot report the previous
            // response.
            clearResponseInfo()

            // A null bid result becomes an empty result, so the request is still built and the ad
            // loads without bids.
            val bidResults = requestBids.invoke() ?: emptyPrebidResult()
            prebidResults = bidResults
            val testDeviceId = TestDeviceInfo(context).getDeviceId()
            val request =
                PrebidResultsToPublisherAdRequestMapper().map(customSegmentProperties, isDebug, testDeviceId, bidResults)

            // Loads with the id from the adConfig parameter, while tracking uses the id from the
            // constructor's adConfig.
            RewardedAd.load(context, adConfig.id, request, createLoadListener())
        }
    }

    override fun show(activity: Activity) {
        rewardGranted = false
        // A new checker per show; its check completes the video once the reward flag is set, and
        // its dismiss action reports CANCELED.
        checkerWithRetries = CheckerWithRetries(
            retries = 4,
            delay = CHECKER_DELAY,
            check = ::checkRewardedVideo,
            dismiss = { videoFinished(NetworkAdapterEvent.CANCELED) },
        )

        rewardedAd?.fullScreenContentCallback = createFullscreenShowListener()
        // If no ad is loaded, both calls are skipped and no event is sent.
        rewardedAd?.show(activity, { rewardGranted = true })
    }

    /**
     * responseInfo is left in place, so tracking after a failure still carries the failed
     * response.
     */
    override fun clear() {
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
        prebidResults = null
    }

    private fun createLoadListener(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                this@DfpRewardedAdapter.rewardedAd = rewardedAd
                saveResponseInfo(rewardedAd.responseInfo)
                notify(NetworkAdapterEvent.LOADED)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                saveResponseInfo(loadAdError.responseInfo)
                // Cleared before notifying, so a listener that queries status sees UNAVAILABLE.
                clear()
                notify(
                    NetworkAdapterEvent.FAILED_LOAD,
                    properties = loadErrorProperty(loadAdError.code)
                )
            }
        }
    }

    private fun saveResponseInfo(responseInfo: ResponseInfo?) {
        this.responseInfo = responseInfo
    }

    private fun clearResponseInfo() {
        responseInfo = null
    }

    private fun createFullscreenShowListener(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                clear()
                notify(NetworkAdapterEvent.FAILED_SHOW, properties = showErrorProperty(adError))
            }

            override fun onAdShowedFullScreenContent() {
                notify(NetworkAdapterEvent.SHOW)
                // Dropped after SHOW is reported, so status turns UNAVAILABLE while the ad is
                // still on screen.
                rewardedAd = null
            }

            override fun onAdDismissedFullScreenContent() {
                notify(NetworkAdapterEvent.CLOSED)
                // Poll until the reward is granted or the retries run out
                if (!checkRewardedVideo()) {
                    // The immediate check covers a reward granted before dismissal; otherwise the
                    // checker re-runs checkRewardedVideo.
                    checkerWithRetries?.start()
                }
            }

            override fun onAdImpression() {
                notify(NetworkAdapterEvent.IMPRESSION)
            }
        }
    }

    /**
     * Returns true and finishes with COMPLETED when rewarded, which also disposes the checker;
     * false lets the checker keep polling.
     */
    private fun checkRewardedVideo(): Boolean {
        return if (rewardGranted) {
            videoFinished(NetworkAdapterEvent.COMPLETED)
            true
        } else {
            false
        }
    }

    private fun videoFinished(reasonEvent: NetworkAdapterEvent) {
        // Disposed first so no further check or dismiss can fire and report a second ending.
        checkerWithRetries?.dispose()
        clear()
        notify(reasonEvent)
    }

    private fun loadErrorProperty(errorCode: Int): CustomTrackingProperties =
        CustomTrackingProperties.from(GADErrorMapper.getErrorDescriptionProperty(errorCode))

    /**
     * A null error yields null properties instead of an empty set.
     */
    private fun showErrorProperty(adError: AdError?): CustomTrackingProperties? {
        return adError?.let { CustomTrackingProperties.from(GADErrorMapper.getShowErrorProperty(it)) }
    }

    override fun getExtraTrackingProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        val customTrackingProperties =
            googleCustomTrackingProperties(adConfig.id, adSpaceEventType, responseInfo, prebidResults)

        // CPM stats are added only for impressions: an IMPRESSION after a load with bids gets both
        // Google and CPM properties, while CLOSED gets only the Google ones.
        return if (adSpaceEventType == AdSpaceEventType.IMPRESSION) {
            customTrackingProperties + getBidsExtraProperties()
        } else customTrackingProperties
    }
}
