/*
 * Adapts a MAX rewarded ad to the mediation's bid, load, show and reward contracts. bids()
 * suspends while loadAd claims the bid id in a registry shared by every instance, builds the
 * MaxRewardedAd, attaches one listener for both ad and revenue events, and starts loading. The
 * listener resumes the suspended call with the bid result on load success or failure. After that
 * it forwards display, click, reward, revenue and dismissal events to listeners the caller sets.
 * The bid id is released on load failure, display failure, dismissal and destroy.
 */
package com.drabenex.xmediator.mediation.applovin.max.bidder

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork
import com.drabenex.xmediator.mediation.applovin.utils.max
import com.drabenex.xmediator.mediation.applovin.utils.MaxPreloadedAd
import kotlin.coroutines.coroutineContext

internal class MaxBiddableRewarded(
    private val bidderConfiguration: BidderConfiguration,
    private val activity: Activity
) : MaxBiddableAd, Showable, Loadable, Rewardable {
    companion object {
        /**
         * Lives in the companion, so all instances share it; it is keyed by bid id, and a second
         * instance with the same bid id is refused until the first releases it.
         */
        private val preloadedAds = MaxPreloadedAd<MaxBiddableRewarded>()
    }

    /**
     * Set only when onAdLoaded converts the loaded ad into a successful bid; while null, loadInfo
     * returns a default AdapterLoadInfo.
     */
    private var bidSuccess: MaxBidSuccess? = null

    /**
     * Rebuilt on every read from the current bidSuccess rather than cached.
     */
    val loadInfo: AdapterLoadInfo
        get() = bidSuccess?.let {
            AdapterLoadInfo(
                creativeId = it.creativeId,
                networkName = it.networkName
            )
        } ?: AdapterLoadInfo()

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var rewardListener: RewardListener? = null

    /**
     * Null until loadAd gets past the registry check; until then show and load do nothing and
     * isReady returns false.
     */
    private var rewardedAd: MaxRewardedAd? = null

    /**
     * wrapCallback hands loadAd a continuation and suspends until MaxListener, or the registry
     * check, resumes it with exactly one result.
     */
    override suspend fun bids(): Either<AdapterLoadError, MaxBidSuccess> =
        wrapCallback(coroutineContext) { loadAd(it) }

    private fun loadAd(safeContinuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>) {
        // Only one instance per bid id may be in use at a time
        if (!preloadedAds.addInstanceInUse(bidderConfiguration.bidSlot.bidID, this)) {
            XMediatorLogger.error(Category.max) {
                getBaseLog() + " already loaded"
            }
            // The other instance keeps its registry entry; this one returns an error at once
            // without creating or loading an ad.
            safeContinuation.resume(
                error(
                    AdapterLoadError.RequestFailed(
                        message = "ALREADY_LOADED"
                    )
                )
            )
            return
        }
        // The bid id is used as the MAX ad unit id, and the constructor's activity is the one the
        // ad is bound to.
        rewardedAd = MaxRewardedAd.getInstance(bidderConfiguration.bidSlot.bidID, activity).apply {
            // A single listener serves both roles and holds the continuation, so onAdLoaded and
            // onAdLoadFailed can complete the pending bids() call.
            val maxListener = MaxListener(safeContinuation)
            setListener(maxListener)
            setRevenueListener(maxListener)
        }
        // Loading starts only after both listeners are attached, so the load result reaches
        // MaxListener.
        load()
    }

    override fun show(activity: Activity) {
        rewardedAd?.showAd()
    }

    override fun isReady(): Boolean = rewardedAd?.isReady ?: false
    override fun load() {
        rewardedAd?.loadAd()
    }

    override fun destroy() {
        // Destroy is skipped unless the network-wide flag is set, leaving the ad alive for reuse;
        // the bid id is always released here.
        unregisterAd()
        // The flag is read at each call, so a change on the network class affects later destroys.
        if (XMediatorMaxMediationNetwork.destroyFulllscreen) {
            XMediatorLogger.debug(Category.max) {
                getBaseLog() + " destroy"
            }
            rewardedAd?.destroy()
        }
    }

    private fun unregisterAd() {
        // Frees the bid id claimed in loadAd, so a later load with the same id is not refused.
        preloadedAds.removeInstance(bidderConfiguration.bidSlot.bidID, this)
    }

    /**
     * Used as the prefix of every log line from this ad.
     */
    fun getBaseLog() =
        "Bid id:  " + bidderConfiguration.bidSlot.bidID + " ad type:  " + bidderConfiguration.bidSlot.adType

    /**
     * Inner, so its callbacks can write bidSuccess, reach the outer listeners and call
     * unregisterAd.
     */
    private inner class MaxListener(private val safeContinuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>) :
        MaxRewardedAdListener, MaxAdRevenueListener {

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            XMediatorLogger.debug(Category.max) {
                getBaseLog() + " onUserRewarded"
            }
            // If no reward listener is set, the reward is only logged.
            rewardListener?.onEarnReward()
        }

        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(Category.max) { "${getBaseLog()} - Loaded  with bidInfo: ${ad.x3mDescription()}" }
            // The conversion can itself fail, so a loaded ad may still end the bid with an error.
            val toBidSuccess: Either<AdapterLoadError, MaxBidSuccess> = ad.toBidSuccess()

            when (toBidSuccess) {
                is Either.Error -> error(toBidSuccess.error)
                is Either.Success -> {
                    // Stored before the continuation resumes, so loadInfo already reflects this
                    // bid when bids() returns.
                    bidSuccess = toBidSuccess.value
                    success(Unit)
                }
            }

            // The same Either, success or error, is handed back as the result of bids().
            safeContinuation.resume(toBidSuccess)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(Category.max) {
                getBaseLog() + " onAdDisplayed"
            }
            showListener?.onShowed()
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(Category.max) {
                getBaseLog() + " onAdHidden"
            }
            // The bid id is released before onDismissed, so a new load started from that callback
            // is not refused by the registry.
            unregisterAd()
            showListener?.onDismissed()
        }

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(Category.max) {
                getBaseLog() + " onAdClicked"
            }
            showListener?.onClicked()
        }

        /**
         * Here the first parameter is the ad unit id, not an ad; the id is released and the MAX
         * code, message and mediated network message are copied into the load error.
         */
        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.error(Category.max) { getBaseLog() + " onAdLoadFailed with error: ${error.x3mDescription()}" }
            unregisterAd()
            safeContinuation.resume(
                error(
                    AdapterLoadError.RequestFailed(
                        adapterCode = error.code,
                        errorName = error.message,
                        message = error.mediatedNetworkErrorMessage
                    )
                )
            )
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(Category.max) { getBaseLog() + " onAdDisplayFailed with error: ${error.x3mDescription()}" }
            unregisterAd()
            // The bid id was released just above, so the failed ad no longer blocks its id.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    adapterCode = error.code,
                    message = error.message
                )
            )
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(Category.max) {
                getBaseLog() + " - onAdRevenuePaid  with bidInfo: ${ad.x3mDescription()}"
            }
            // MAX reports revenue per impression, so this callback is passed on as the network
            // impression.
            showListener?.onNetworkImpression()
        }

        /**
         * Empty bodies exist only because the listener interface still declares these callbacks.
         */
        @Deprecated("Deprecated by Max")
        override fun onRewardedVideoStarted(ad: MaxAd) {
        }

        @Deprecated("Deprecated by Max")
        override fun onRewardedVideoCompleted(ad: MaxAd) {
        }
    }
}
