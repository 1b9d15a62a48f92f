/*
 * Loads a Google rewarded ad for a bid. The base class calls load for each ad unit in turn, and
 * keep stores the first ad that fills in rewardedAd. keep also records that bid's response in the
 * cache under the unit id.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.mediation.google_ads.AdRequestResolver
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsCache
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine

class GoogleAdsRewardedBiddableAd(
    private val context: Context,
    bidSlot: BidSlot,
    adRequestResolver: AdRequestResolver,
    logger: GoogleLogger,
    ecpmCalculator: EcpmCalculator,
    dispatcher: CoroutineDispatcher,
    private val rewardedCache: GoogleAdsCache<BidderAdapterResponse>?,
) : GoogleAdsBiddableAd<RewardedAd>(bidSlot, adRequestResolver, logger, ecpmCalculator, dispatcher) {

    /** The ad that won the bid; the rewarded adapter shows it and drops it. */
    var rewardedAd: RewardedAd? = null

    /**
     * Suspends until the SDK reports a loaded ad or a failure. A failure maps to RequestFailed, so
     * the base loop moves on to the next unit.
     */
    override suspend fun load(adUnitId: String): Either<AdapterLoadError, RewardedAd> =
        suspendCancellableCoroutine { continuation ->
            RewardedAd.load(context, adUnitId, adRequestResolver.resolve(), object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) = continuation.resume(success(ad))

                override fun onAdFailedToLoad(loadAdError: LoadAdError) = continuation.resume(error(loadAdError.toLoadError()))
            })
        }

    override fun keep(adUnitId: String, ad: RewardedAd, response: BidderAdapterResponse) {
        // Replaces any ad kept earlier.
        rewardedAd = ad
        // Only the bid response is cached. With a null cache, nothing is recorded.
        rewardedCache?.put(adUnitId, response)
    }
}
