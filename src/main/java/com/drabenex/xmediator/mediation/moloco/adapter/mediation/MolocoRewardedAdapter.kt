/*
 * Adapts a Moloco rewarded interstitial to the mediation's RewardedAdapter contract. onLoad takes
 * the activity from a weak reference, creates the Moloco ad for the placement and loads it with
 * the bid response. The load result reaches loadListener through a Moloco listener. onShowed shows
 * the stored ad and relays Moloco show callbacks to showListener and rewardListener. The
 * rewardedAd field is shared state: isReady returns false, and show and destroy do nothing, until
 * onLoad has set it, so load must run first.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.buildAdErrorMessage
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import java.lang.ref.WeakReference

internal class MolocoRewardedAdapter(
    private val loadParams: MolocoLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
) : RewardedAdapter() {

    /**
     * Null until onLoad creates it. It stays null if the activity was gone or creation returned
     * null.
     */
    private var rewardedAd: RewardedInterstitialAd? = null

    override fun onLoad() {
        XMediatorLogger.debug(Category.moloco) { "Adapter load() called" }
        // The activity is held only weakly, so it may already be collected. In that case load
        // fails at once with RequestFailed and no ad is created.
        val activity = activityWeakReference.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    message = "MISSING_ACTIVITY"
                )
            )
            return
        }
        rewardedAd = Moloco.createRewardedInterstitial(activity, loadParams.placement)
        // A null creation result is reported as InvalidConfiguration. Otherwise the ad loads with
        // the bid response, and Moloco's result arrives through the object built by
        // loadListener(), which shares its name with the inherited loadListener property it
        // forwards to.
        if (rewardedAd == null) {
            loadListener?.onFailedToLoad(
                adapterLoadError = AdapterLoadError.InvalidConfiguration
            )
            return
        } else
            rewardedAd?.load(loadParams.bidResponse, loadListener())
    }

    /**
     * False before load, after a failed creation, or while Moloco has not finished loading.
     */
    override fun isReady(): Boolean = rewardedAd?.isLoaded ?: false

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.moloco) { "Adapter show() called" }
        // Shows the ad created in onLoad. The activity passed to this method is not handed on to
        // Moloco.
        rewardedAd?.show(showListener())
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.moloco) { "Adapter destroy() called" }
        rewardedAd?.destroy()
    }

    private fun showListener(): RewardedInterstitialAdShowListener {
        return object : RewardedInterstitialAdShowListener {
            /**
             * A successful show reports onShowed first and then onNetworkImpression.
             */
            override fun onAdShowSuccess(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onAdShowSuccess" }
                showListener?.onShowed()
                showListener?.onNetworkImpression()
            }

            override fun onAdShowFailed(molocoAdError: MolocoAdError) {
                XMediatorLogger.error(Category.moloco) { buildAdErrorMessage(molocoAdError) }
                // The ordinal and name of the Moloco error type become the code and name of the
                // show error.
                showListener?.onFailedToShow(
                    AdapterShowError.ShowFailed(
                        molocoAdError.errorType.ordinal,
                        molocoAdError.errorType.name
                    ),
                )
            }

            override fun onAdHidden(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onAdHidden" }
                showListener?.onDismissed()
            }

            override fun onAdClicked(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onAdClicked" }
                showListener?.onClicked()
            }

            /**
             * Video start and completion are only logged. The reward is reported solely from
             * onUserRewarded.
             */
            override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onRewardedVideoStarted" }
            }

            override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onRewardedVideoCompleted" }
            }

            override fun onUserRewarded(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onUserRewarded" }
                rewardListener?.onEarnReward()
            }
        }
    }

    private fun loadListener(): AdLoad.Listener {
        return object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) {
                XMediatorLogger.info(Category.moloco) { "onLoaded" }
                loadListener?.onLoaded()
            }

            override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
                XMediatorLogger.info(Category.moloco) { buildAdErrorMessage(molocoAdError) }
                // Load failures carry the ordinal, name and description of the Moloco error,
                // unlike the missing-activity failure, which has only a message.
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        adapterCode = molocoAdError.errorType.ordinal,
                        errorName = molocoAdError.errorType.name,
                        message = molocoAdError.description,
                    )
                )
            }
        }
    }
}
