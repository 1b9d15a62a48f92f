/*
 * Wraps a Google interstitial won through client-side bidding as an InterstitialAdapter whose load
 * only confirms the bid ad is still usable. Readiness, the show listener, showing and destroying
 * all delegate to the biddable ad.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding.adapter

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.clientbidding.GoogleAdsInterstitialBiddableAd
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsCache
import com.drabenex.xmediator.mediation.google_ads.utils.googleC2S

internal class GoogleAdsInterstitialBidderAdapter(
    val placementId: String,
    val biddableAd: GoogleAdsInterstitialBiddableAd,
    val cache: GoogleAdsCache<BidderAdapterResponse>?,
) : InterstitialAdapter() {

    override fun isReady() =
        biddableAd.isReady

    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(value) {
            biddableAd.showListener = value
        }

    override fun onLoad() {
        // The cache entry is only read here and is removed at the end, after the result is
        // reported, so it is dropped whether or not the ad was ready. With no cache, both steps
        // are skipped.
        if (cache != null && cache.get(placementId) == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "ALREADY_USED"))
            // Returning here also skips the removal below.
            return
        }
        if (biddableAd.isReady) {
            loadListener?.onLoaded()
        } else {
            XMediatorLogger.error(Category.googleC2S) { "Interstitial ad is not ready" }
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
        // This runs after the listener call, so a listener that reads the cache synchronously
        // still finds the entry.
        cache?.remove(placementId)
    }

    override fun onShowed(activity: Activity) {
        biddableAd.show(activity)
    }

    override fun onDestroy() {
        biddableAd.destroy()
    }
}
