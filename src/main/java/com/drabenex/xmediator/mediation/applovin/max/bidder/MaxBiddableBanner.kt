/*
 * Wraps an AppLovin MAX banner view as a biddable, loadable and embeddable ad. bids() hands the
 * continuation from wrapCallback to loadAd, which builds the MaxAdView, attaches one MaxListener
 * and starts the load. That listener resumes the continuation with the load result and keeps a
 * successful bid in bidSuccess for loadInfo. After loading, it forwards revenue, click and
 * display-failure callbacks to whatever showListener is set at that time. The view is exposed
 * through the view field, and destroy releases it only when the network-wide flag allows.
 */
package com.drabenex.xmediator.mediation.applovin.max.bidder

import android.app.Activity
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork
import com.drabenex.xmediator.mediation.applovin.utils.max
import kotlin.coroutines.coroutineContext

class MaxBiddableBanner(
    private val bidderConfiguration: BannerBidderConfiguration,
    private val activity: Activity
) : MaxBiddableAd, Loadable, Embeddable {

    /**
     * Null until loadAd runs; load() and destroy() do nothing before then.
     */
    private var banner: MaxAdView? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = false
    override var view: View? = null
    /**
     * Set only when a load succeeds, so it stays null after a failed load.
     */
    private var bidSuccess: MaxBidSuccess? = null

    /**
     * Before a successful load this falls back to a default AdapterLoadInfo with no creative or
     * network details.
     */
    val loadInfo: AdapterLoadInfo
        get() = bidSuccess?.let { AdapterLoadInfo(it.creativeId, it.networkName) }
            ?: AdapterLoadInfo()

    /**
     * Each call builds a new MaxAdView and replaces both banner and view with it.
     */
    override suspend fun bids(): Either<AdapterLoadError, MaxBidSuccess> = wrapCallback(coroutineContext) { continuation ->
        loadAd(continuation)
    }

    private fun loadAd(continuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>) {
        // The bid slot's bid ID is used as the MAX ad unit, and the format comes from
        // getBannerSize.
        banner = MaxAdView(bidderConfiguration.bidSlot.bidID, getBannerSize(bidderConfiguration), activity).apply {
            // A single listener object is registered for both ad events and revenue events, so
            // both kinds of callback share one continuation.
            val viewAdListener = MaxListener(continuation)
            setListener(viewAdListener)
            setRevenueListener(viewAdListener)
            this.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            // Auto refresh is stopped, so the view changes its ad only when load() is called
            // explicitly.
            stopAutoRefresh()
        }
        // The host can embed the view before the load result arrives.
        view = banner
        // Loading starts only after the listeners are attached, so the load callbacks reach the
        // continuation.
        load()
    }

    private inner class MaxListener(private val safeContinuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>) :
        MaxAdViewAdListener, MaxAdRevenueListener {
        override fun onAdExpanded(ad: MaxAd) {
            XMediatorLogger.debug(category = Category.max) { "$baseLog onAdExpanded" }
        }

        override fun onAdCollapsed(ad: MaxAd) {
            XMediatorLogger.debug(category = Category.max) { "$baseLog onAdCollapsed" }
        }

        /**
         * Whatever toBidSuccess returns is passed to the continuation, including an error.
         */
        override fun onAdLoaded(ad: MaxAd) = XMediatorLogger.info(category = Category.max) {
            "$baseLog - Loaded  with bidInfo: ${ad.x3mDescription()}"
        }.run {
            val result = ad.toBidSuccess()
            // Keep the bid info so loadInfo can report it later
            if (result is Either.Success) {
                bidSuccess = result.value
            }
            safeContinuation.resume(result)
        }

        /**
         * A paid revenue event counts as the network impression. With no showListener set, the
         * elvis operator still returns Unit.
         */
        override fun onAdRevenuePaid(ad: MaxAd) = XMediatorLogger
            .info(category = Category.max) { "$baseLog - onAdRevenuePaid  with bidInfo: ${ad.x3mDescription()}" }
            .run { showListener?.onNetworkImpression() ?: Unit }

        override fun onAdDisplayed(ad: MaxAd) {}

        override fun onAdHidden(ad: MaxAd) {}

        override fun onAdClicked(ad: MaxAd) = XMediatorLogger
            .debug(category = Category.max) { "$baseLog onAdClicked" }
            .run { showListener?.onClicked() ?: Unit }

        /**
         * The MAX error code, message and mediated-network message are copied into RequestFailed.
         * bidSuccess is left as it was.
         */
        override fun onAdLoadFailed(ad: String, error: MaxError) = XMediatorLogger
            .error(category = Category.max) { "$baseLog onAdLoadFailed with error: ${error.x3mDescription()}" }
            .run {
                safeContinuation.resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            error.code,
                            error.message,
                            error.mediatedNetworkErrorMessage
                        )
                    )
                )
            }

        /**
         * Display failures reach only showListener and never the load continuation.
         */
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = XMediatorLogger
            .error(category = Category.max) { "$baseLog onAdDisplayFailed with error: ${error.x3mDescription()}" }
            .run { showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code, error.message)) ?: Unit }
    }

    /**
     * Calling this before bids() does nothing because banner is still null.
     */
    override fun load() {
        banner?.loadAd()
    }

    override fun destroy() {
        // When the global flag is false, the MAX view is not destroyed here.
        if (XMediatorMaxMediationNetwork.destroyBanner) {
            XMediatorLogger.debug(category = Category.max) { "$baseLog destroy" }
            banner?.destroy()
        }
    }

    /**
     * For example, Tablet maps to LEADER, and any size outside the three listed cases falls back
     * to BANNER.
     */
    private fun getBannerSize(bidderConfiguration: BannerBidderConfiguration): MaxAdFormat =
        when (bidderConfiguration.bannerSize) {
            BannerSize.Mrec -> MaxAdFormat.MREC
            BannerSize.Tablet -> MaxAdFormat.LEADER
            BannerSize.Phone -> MaxAdFormat.BANNER
            else -> MaxAdFormat.BANNER
        }

    /**
     * Prefix used in every log line of this class, built from the bid slot's ID and ad type.
     */
    val baseLog: String
        get() = "bid id:  ${bidderConfiguration.bidSlot.bidID} ad type:  ${bidderConfiguration.bidSlot.adType}"
}
