/*
 * Presents a Google banner already obtained through client-side bidding as a BannerAdapter,
 * without making any new request. The load listener, show listener, impression flag and view are
 * not stored here; they are read and written straight through to the biddable ad, so both objects
 * see the same values. load() only validates: it consumes the placement's cache entry, checks that
 * a view exists and, when a cache is in use, that the view has no parent, then reports the outcome
 * once.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding.adapter

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.clientbidding.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.CachedBanner
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsCache
import com.drabenex.xmediator.mediation.google_ads.utils.googleC2S

internal class GoogleAdsBannerBidderAdapter(
    val placementId: String,
    val biddableAd: GoogleAdsBannerBiddableAd,
    val cache: GoogleAdsCache<CachedBanner>?,
) : BannerAdapter {

    override var loadListener: LoadableListener?
        get() = biddableAd.loadListener
        set(value) {
            biddableAd.loadListener = value
        }

    override var networkImpressionAware: Boolean
        get() = biddableAd.networkImpressionAware
        set(value) {
            biddableAd.networkImpressionAware = value
        }

    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(value) {
            biddableAd.showListener = value
        }

    override var view: View?
        get() = biddableAd.view
        set(value) {
            biddableAd.view = value
        }

    override fun destroy() {
        biddableAd.destroy()
    }

    override fun load() {
        // The entry is removed before any other check, so it is consumed even when a later check
        // fails. With no cache the safe call gives null, and null == false is false, so the check
        // is skipped.
        if (cache?.remove(placementId) == false) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    message = "ALREADY_USED"
                )
            )
            return
        }
        if (biddableAd.view == null) {
            XMediatorLogger.error(Category.googleC2S) { "Banner view is null" }
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        } else {
            // This check runs only when a cache is present; without one, an already attached view
            // still reports onLoaded.
            if (cache != null && biddableAd.view?.parent != null) {
                XMediatorLogger.warning(Category.googleC2S) { "Banner view is already attached to a parent" }
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        message = "ALREADY_ATTACHED"
                    )
                )
            } else {
                loadListener?.onLoaded()
            }
        }
    }
}
