package com.drabenex.xmediator.mediation.google_ads.clientbidding.cache

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.google.android.gms.ads.AdView
import java.util.concurrent.ConcurrentHashMap

/**
 * The bids won per ad unit id, so that a bid's ad is rendered once: a bid puts its entry, the
 * adapter that renders it takes it out.
 */
open class GoogleAdsCache<T : Any> {
    /**
     * A concurrent map, so puts and removes from different threads need no lock.
     */
    private val entries = ConcurrentHashMap<String, T>()

    /**
     * A new bid on the same unit replaces the older entry.
     */
    fun put(placementId: String, entry: T) {
        entries[placementId] = entry
    }

    fun get(placementId: String): T? = entries[placementId]

    /** False when there was no entry to remove. */
    fun remove(placementId: String): Boolean = entries.remove(placementId) != null
}

data class CachedBanner(val adView: AdView, val response: BidderAdapterResponse)

/**
 * Process-wide singletons: all adapters of one format share one cache.
 */
object GoogleAdsBannerAdViewCache : GoogleAdsCache<CachedBanner>()

object GoogleAdsInterstitialAdCache : GoogleAdsCache<BidderAdapterResponse>()

object GoogleAdsRewardedAdCache : GoogleAdsCache<BidderAdapterResponse>()
