/*
 * Bridges one Amazon APS bid response to the mediator's rewarded-ad contract by loading and
 * showing a DTBAdInterstitial. onLoad must run first: it resolves the weakly held Activity,
 * creates the interstitial with an inner listener, and fetches it using the response's bid info.
 * The listener turns SDK callbacks into calls on the inherited load, show or reward listeners, so
 * load results arrive asynchronously rather than from onLoad itself.
 */
package com.drabenex.xmediator.mediation.aps.adapter.mediation

import android.app.Activity
import android.view.View
import com.amazon.device.ads.DTBAdInterstitial
import com.amazon.device.ads.DTBAdInterstitialListener
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.SDKUtilities
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.aps
import com.drabenex.xmediator.mediation.aps.utils.toExtras
import java.lang.ref.WeakReference

class ApsFullscreenAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val dtbAdResponse: DTBAdResponse,
    val slotId: String?
) : RewardedAdapter() {

    private var adView: DTBAdInterstitial? = null
    /**
     * Built once at construction and reused as the tag in every log line.
     */
    private val extras: String = dtbAdResponse.toExtras(slotId ?: "", null)

    override fun isReady(): Boolean {
        // Depends only on whether an interstitial is held, which onLoad sets and onDestroy clears.
        return adView != null
    }

    override fun onLoad() {
        val activity = activityWeakReference.get()
        XMediatorLogger.info(Category.aps) { "ApsFullscreenAdapter:onLoad -> $extras" }
        // The Activity may have been collected, so the load fails and returns before any
        // interstitial is created.
        if (activity == null) {
            XMediatorLogger.error(Category.aps) { "ApsFullscreenAdapter:onLoad -> MISSING_ACTIVITY" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = "MISSING_ACTIVITY"
                )
            )
            return
        }

        // Being inner, the listener reaches this adapter's listeners, and adView is assigned
        // before fetchAd so the instance is held when callbacks arrive.
        DTBAdInterstitial(activity, FullscreenListener())
            .also { this.adView = it }
            .fetchAd(SDKUtilities.getBidInfo(dtbAdResponse))
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onShowed $extras" }
        // Does nothing if onLoad never created an interstitial or onDestroy has run.
        adView?.show()
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onDestroy $extras" }
        adView = null
    }

    inner class FullscreenListener : DTBAdInterstitialListener {

        override fun onAdLoaded(view: View?) {
            XMediatorLogger.info(Category.aps) { "ApsFullscreenAdapter:onAdLoaded -> $extras" }
            loadListener?.onLoaded()
        }

        override fun onAdFailed(view: View?) {
            XMediatorLogger.info(Category.aps) { "ApsFullscreenAdapter:onAdFailed -> $extras" }
            // The callback supplies only a View, so the error carries a fixed code of 0.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(0))
        }

        override fun onAdClicked(view: View?) {
            XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onAdClicked -> $extras" }
            showListener?.onClicked()
        }

        override fun onAdLeftApplication(view: View?) {
            XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onAdLeftApplication -> $extras" }
        }

        override fun onAdOpen(view: View?) {
            XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onAdOpen -> $extras" }
            showListener?.onShowed()
        }

        override fun onAdClosed(view: View?) {
            XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onAdClosed -> $extras" }
            showListener?.onDismissed()
        }

        override fun onImpressionFired(view: View?) {
            XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onImpressionFired -> $extras" }
            showListener?.onNetworkImpression()
        }

        override fun onVideoCompleted(view: View?) {
            XMediatorLogger.debug(Category.aps) { "ApsFullscreenAdapter:onVideoCompleted -> $extras" }
            // Video completion is the only event that grants the reward.
            rewardListener?.onEarnReward()
        }
    }
}
