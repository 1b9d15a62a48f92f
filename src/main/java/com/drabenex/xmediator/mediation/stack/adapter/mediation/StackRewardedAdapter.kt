/*
 * Wraps a BidMachine rewarded ad so it can serve as a mediation RewardedAdapter. onLoad creates
 * the ad from the application context, attaches one shared listener and loads the stored request.
 * That listener passes each SDK callback, logged under the stack category, to the base class's
 * load, show or reward listener. Until onLoad runs, rewardedAd is null, so isReady returns false
 * and showing or destroying the ad does nothing.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.stack
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

internal class StackRewardedAdapter(
    private val rewardedRequest: RewardedRequest,
    private val applicationContext: Context
) : RewardedAdapter() {

    /**
     * Null until onLoad runs; each later onLoad call replaces it with a new ad.
     */
    private var rewardedAd: RewardedAd? = null

    override fun onLoad() {
        rewardedAd = RewardedAd(applicationContext).apply {
            setListener(listener)
            load(rewardedRequest)
        }
    }

    /**
     * Returns false when no ad has been created yet; otherwise the SDK's canShow decides.
     */
    override fun isReady() = rewardedAd?.canShow() ?: false

    override fun onShowed(activity: Activity) {
        rewardedAd?.show()
    }

    /**
     * The request is destroyed even if onLoad never ran and no ad exists.
     */
    override fun onDestroy() {
        rewardedRequest.destroy()
        rewardedAd?.destroy()
    }

    /**
     * This property is set up when the adapter is built, so it already exists when onLoad passes
     * it to setListener.
     */
    private val listener = object : RewardedListener {
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) { "onLoaded" }
            // The creative id comes from the loaded ad's auction result and is null when there is
            // none.
            loadListener?.onLoaded(rewardedAd.auctionResult?.creativeId)
        }

        override fun onAdLoadFailed(rewardedAd: RewardedAd, error: BMError) {
            XMediatorLogger.debug(Category.stack) { "onFailedToLoad: Rewarded ${error.code}-${error.message}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adapterCode = error.code, message = error.message))
        }

        override fun onAdImpression(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) {
                "onNetworkImpression"
            }

            // An impression is reported as both onShowed and onNetworkImpression, in that order;
            // no other callback here reports onShowed.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) { "onClicked" }
            showListener?.onClicked()
        }

        override fun onAdExpired(rewardedAd: RewardedAd) {
            XMediatorLogger.warning(Category.stack) { "onAdExpired: ${rewardedRequest.auctionResult?.creativeFormat}-${rewardedRequest.auctionResult?.id}" }
            // Expiry is reported as a show failure with only a message and no adapter code.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(message = "expired"))
        }

        override fun onAdShowFailed(rewardedAd: RewardedAd, error: BMError) {
            XMediatorLogger.error(Category.stack) { "onFailedToShow: Rewarded ${error.code}-${error.message}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(adapterCode = error.code, message = error.message))
        }

        override fun onAdClosed(rewardedAd: RewardedAd, byUser: Boolean) {
            XMediatorLogger.debug(Category.stack) {
                "onDismissed"
            }
            // Every close becomes onDismissed, whatever the value of byUser.
            showListener?.onDismissed()
        }

        override fun onAdRewarded(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) {
                "onEarnReward"
            }
            // Rewards go to rewardListener, not to showListener.
            rewardListener?.onEarnReward()
        }
    }
}
