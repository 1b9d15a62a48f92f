/*
 * Wraps one Google Mobile Ads rewarded ad behind the shared fullscreen adapter contract, turning
 * SDK load, show and reward callbacks into adapter events. A successful load stores the ad, and
 * `show` resets the reward flag, prepares a `CheckerWithRetries`, attaches a content listener and
 * passes a reward listener that sets the flag. On dismissal, CLOSED is reported first. Then either
 * `checkRewardedVideo` finds the reward and reports COMPLETED, or the checker is started; it keeps
 * calling that check and, via its dismiss action, reports CANCELED. Both endings go through
 * `videoFinished`, which disposes the checker and releases the ad.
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
import com.drabenex.ads.core.utils.CheckerWithRetries
import com.drabenex.ads.google.admob.AdRequestExtensions.addTestDevice
import com.drabenex.ads.google.utils.GADErrorMapper.getErrorDescriptionProperty
import com.drabenex.ads.google.utils.GADErrorMapper.getShowErrorProperty
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdmobRewardedAdapter(
    private val adConfig: AdSpaceConfiguration
) : FullscreenNetworkAdapter<Unit> {

    override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null
    override var prebidCallback: ((AdSpaceEvent) -> Unit)? = null

    private var rewardedAd: RewardedAd? = null
    private var responseInfo: ResponseInfo? = null

    /**
     * Set only by the reward listener passed to `show`, and reset at the start of each `show`, so
     * a reward from an earlier showing never counts.
     */
    private var rewardGranted: Boolean = false
    /**
     * Rebuilt on each `show`. It is started only when the reward has not yet arrived at dismissal.
     */
    private var checkerWithRetries: CheckerWithRetries? = null

    override fun status(): AdStatus {
        return if (rewardedAd != null) AdStatus.AVAILABLE else AdStatus.UNAVAILABLE
    }

    override fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> Unit?
    ) {
        clearResponseInfo()
        RewardedAd
            .load(
                context,
                adConfig.id,
                getAdRequest(context, isDebug),
                createLoadListener()
            )
    }

    override fun show(activity: Activity) {
        // For example, if no reward has come when the ad is dismissed, the checker retries the
        // check up to 4 times with a delay of `CHECKER_DELAY` (500). A grant in that window yields
        // COMPLETED; otherwise the dismiss action yields CANCELED.
        rewardGranted = false
        // The reward may arrive after dismissal, so it is polled a few times before cancelling
        checkerWithRetries = CheckerWithRetries(
            retries = 4,
            delay = CHECKER_DELAY,
            check = ::checkRewardedVideo,
            dismiss = { videoFinished(NetworkAdapterEvent.CANCELED) }
        )

        rewardedAd?.fullScreenContentCallback = createShowListener()
        // The lambda is the SDK reward listener. It only records the grant; the COMPLETED event
        // waits for dismissal or the checker.
        rewardedAd?.show(activity) { rewardGranted = true }
    }

    override fun clear() {
        // Unlike the interstitial adapter, this leaves the content listener attached to the
        // released ad.
        rewardedAd = null
    }

    private fun createLoadListener() = object : RewardedAdLoadCallback() {

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            this@AdmobRewardedAdapter.rewardedAd = rewardedAd
            saveResponseInfo(rewardedAd.responseInfo)
            notify(NetworkAdapterEvent.LOADED)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            saveResponseInfo(loadAdError.responseInfo)
            clear()
            notify(NetworkAdapterEvent.FAILED_LOAD, loadErrorProperty(loadAdError.code))
        }
    }

    private fun createShowListener() = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // The checker built in `show` is never started on this path, so neither COMPLETED nor
            // CANCELED follows FAILED_SHOW.
            clear()
            notify(NetworkAdapterEvent.FAILED_SHOW, showErrorProperty(adError))
        }

        override fun onAdShowedFullScreenContent() {
            notify(NetworkAdapterEvent.SHOW)
        }

        override fun onAdDismissedFullScreenContent() {
            notify(NetworkAdapterEvent.CLOSED)
            // A reward granted before dismissal yields CLOSED then COMPLETED at once, with no
            // polling.
            if (checkRewardedVideo().not()) {
                checkerWithRetries?.start()
            }
        }

        override fun onAdImpression() {
            notify(NetworkAdapterEvent.IMPRESSION)
        }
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

    private fun showErrorProperty(adError: AdError?) = adError?.let {
        CustomTrackingProperties.from(getShowErrorProperty(it))
    }

    private fun loadErrorProperty(errorCode: Int): CustomTrackingProperties {
        val errorDescriptionProperty = getErrorDescriptionProperty(errorCode)
        return CustomTrackingProperties.from(errorDescriptionProperty)
    }

    /**
     * Serves both as the immediate check at dismissal and as the checker's repeated check. It
     * returns true only after reporting COMPLETED.
     */
    internal fun checkRewardedVideo(): Boolean {
        return if (rewardGranted) {
            videoFinished(NetworkAdapterEvent.COMPLETED)
            true
        } else {
            false
        }
    }

    private fun videoFinished(reasonEvent: NetworkAdapterEvent) {
        // The checker is disposed before the ad is released and the final event is reported,
        // whichever of COMPLETED or CANCELED ends the showing.
        checkerWithRetries?.dispose()
        clear()
        notify(reasonEvent)
    }

    private fun saveResponseInfo(responseInfo: ResponseInfo?) {
        this.responseInfo = responseInfo
    }

    private fun clearResponseInfo() {
        responseInfo = null
    }

    companion object {
        /**
         * The delay passed to each `CheckerWithRetries` built in `show`.
         */
        const val CHECKER_DELAY: Long = 500
    }
}
