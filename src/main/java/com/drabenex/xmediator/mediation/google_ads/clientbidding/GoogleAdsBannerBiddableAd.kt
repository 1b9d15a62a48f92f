/*
 * Loads Google banner ads for a bid and keeps the AdView that wins. For each ad unit the base
 * class tries, load builds a fresh AdView sized from the banner size and attaches a listener. The
 * listener resumes the waiting coroutine on the first load or failure, and later forwards
 * impressions and clicks to showListener. keep stores the winner in view and, when a cache is
 * given, under its unit id. destroy releases the kept view.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.mediation.google_ads.AdRequestResolver
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.CachedBanner
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsCache
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine

/** The banner bid: an AdView loaded per unit; once won, its clicks and impressions go to [showListener]. */
class GoogleAdsBannerBiddableAd(
    private val context: Context,
    bidSlot: BidSlot,
    adRequestResolver: AdRequestResolver,
    private val bannerSize: BannerSize,
    private val params: GoogleLoadParams,
    logger: GoogleLogger,
    ecpmCalculator: EcpmCalculator,
    dispatcher: CoroutineDispatcher,
    private val bannerCache: GoogleAdsCache<CachedBanner>?,
) : GoogleAdsBiddableAd<AdView>(bidSlot, adRequestResolver, logger, ecpmCalculator, dispatcher) {

    var view: View? = null
    var loadListener: LoadableListener? = null
    /**
     * Read each time an impression or click fires, so events arriving while it is null are
     * dropped.
     */
    var showListener: AdapterShowListener? = null
    var networkImpressionAware: Boolean = true

    override suspend fun load(adUnitId: String): Either<AdapterLoadError, AdView> =
        suspendCancellableCoroutine { continuation ->
            val adView = AdView(context)
            adView.adUnitId = adUnitId
            // Mrec gets the 300x250 medium rectangle. Every other banner size gets the standard
            // BANNER size.
            adView.setAdSize(if (bannerSize == BannerSize.Mrec) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER)
            if (params.blockDescendantsFocusability) {
                // Stops focus from moving into the ad's child views.
                adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // The isActive check means a callback arriving after a cancelled load, or a
                    // second load event, does not resume the coroutine again.
                    if (continuation.isActive) continuation.resume(success(adView))
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // The Google error becomes a RequestFailed with its code, domain and message,
                    // which lets the base loop move on to the next unit.
                    if (continuation.isActive) continuation.resume(error(loadAdError.toLoadError()))
                }

                override fun onAdImpression() {
                    showListener?.onNetworkImpression()
                }

                override fun onAdClicked() {
                    showListener?.onClicked()
                }
            }
            // The listener is attached before loading starts, so the first load callback has
            // somewhere to go.
            adView.loadAd(adRequestResolver.resolve())
        }

    override fun keep(adUnitId: String, ad: AdView, response: BidderAdapterResponse) {
        view = ad
        // The renderer can find this AdView by the unit id the bid carries under
        // google-placement-id. With a null cache, only view holds it.
        bannerCache?.put(adUnitId, CachedBanner(ad, response))
    }

    fun destroy() {
        (view as? AdView)?.destroy()
        // Cleared so that a second call does nothing.
        view = null
    }
}
