/*
 * Adapts a Google rewarded ad won through client-side bidding to RewardedAdapter. The adapter is
 * ready exactly while the biddable ad holds a non-null rewardedAd, and onDestroy clears that
 * reference, so readiness ends with destruction. Loading only checks the cache entry. Showing
 * installs a full-screen callback that forwards each Google event to the matching notify helper
 * with logging, then shows the ad with a listener that routes earned rewards to handleReward.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding.adapter

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.clientbidding.GoogleAdsRewardedBiddableAd
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsCache
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnClickedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnDismissedOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnEarnRewardOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnFailedToShowOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnNetworkImpressionOrLog
import com.drabenex.xmediator.mediation.google_ads.utils.notifyOnShowedOrLog
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

internal class GoogleAdsRewardedBidderAdapter(
    val placementId: String,
    val biddableAd: GoogleAdsRewardedBiddableAd,
    private val logger: GoogleLogger,
    private val cache: GoogleAdsCache<BidderAdapterResponse>?,
) : RewardedAdapter() {

    override fun isReady() =
        biddableAd.rewardedAd != null

    override fun onLoad() {
        // A missing entry fails as ALREADY_USED and returns before any removal. A present entry is
        // removed only after onLoaded has been reported.
        if (cache != null && cache.get(placementId) == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "ALREADY_USED"))
            return
        }
        loadListener?.onLoaded()
        cache?.remove(placementId)
    }

    override fun onShowed(activity: Activity) {
        val rewardedAd = biddableAd.rewardedAd
        // The callback is attached before show so that events fired by showing reach it. When
        // rewardedAd is null, this assignment and the show call below do nothing.
        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                logger.debug { "onAdClicked" }
                notifyOnClickedOrLog(logger)
            }

            override fun onAdDismissedFullScreenContent() {
                logger.debug { "onAdDismissedFullScreenContent" }
                notifyOnDismissedOrLog(logger)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                logger.error { "onAdFailedToShowFullScreenContent: $adError" }
                // The Google error code is carried into ShowFailed; the rest of the AdError only
                // reaches the log.
                notifyOnFailedToShowOrLog(AdapterShowError.ShowFailed(adError.code), logger)
            }

            override fun onAdImpression() {
                logger.debug { "onAdImpression" }
                notifyOnNetworkImpressionOrLog(logger)
            }

            override fun onAdShowedFullScreenContent() {
                logger.debug { "onAdShowedFullScreenContent" }
                notifyOnShowedOrLog(logger)
            }
        }
        biddableAd.rewardedAd?.show(activity, createRewardListener())
    }

    /**
     * Each call builds a new listener that delegates to handleReward.
     */
    fun createRewardListener(): OnUserEarnedRewardListener {
        return OnUserEarnedRewardListener { handleReward(it) }
    }

    private fun handleReward(rewardItem: RewardItem) {
        logger.debug { "onUserEarnedReward" }
        notifyOnEarnRewardOrLog(logger)
    }

    override fun onDestroy() {
        // The callback is cleared first, while the reference is still available. Once rewardedAd
        // is null, isReady returns false and onShowed has nothing to show.
        biddableAd.rewardedAd?.fullScreenContentCallback = null
        biddableAd.rewardedAd = null
    }
}
