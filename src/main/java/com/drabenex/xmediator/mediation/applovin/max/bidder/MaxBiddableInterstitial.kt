/*
 * Wraps an AppLovin MAX interstitial as a biddable, loadable and showable adapter. bids() suspends
 * through wrapCallback and hands loadAd a SafeContinuation, and loadAd builds the MAX ad with one
 * listener for both ad events and revenue. Load outcomes resume that continuation, while display,
 * click, hide and revenue events go to whatever showListener is set. Until bids() has run,
 * interstitialAd is null, so show(), load() and isReady() do nothing or report false.
 */
package com.drabenex.xmediator.mediation.applovin.max.bidder

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork
import com.drabenex.xmediator.mediation.applovin.utils.max
import kotlin.coroutines.coroutineContext

internal class MaxBiddableInterstitial(
    private val bidderConfiguration: BidderConfiguration,
    private val activity: Activity,
) : MaxBiddableAd, Showable, Loadable {

    /**
     * Built from the last successful bid; before one, or after a failed one, it is an empty
     * AdapterLoadInfo().
     */
    val loadInfo: AdapterLoadInfo
        get() = bidSuccess?.let { bidSuccess -> AdapterLoadInfo(bidSuccess.creativeId, bidSuccess.networkName) } ?: AdapterLoadInfo()
    private var bidSuccess: MaxBidSuccess? = null
    private var interstitialAd: MaxInterstitialAd? = null

    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null

    /**
     * The result comes from the continuation that MaxListener resumes on either load success or
     * load failure.
     */
    override suspend fun bids(): Either<AdapterLoadError, MaxBidSuccess> = wrapCallback(coroutineContext) { loadAd(it) }

    /**
     * The passed activity is not used; the ad keeps the activity given to the constructor.
     */
    override fun show(activity: Activity) {
        interstitialAd?.showAd()
    }

    override fun isReady(): Boolean {
        return interstitialAd?.isReady ?: false
    }

    override fun load() {
        interstitialAd?.loadAd()
    }

    override fun destroy() {
        // The global flag decides whether the MAX ad is released at all; when it is false,
        // destroy() does nothing.
        if (XMediatorMaxMediationNetwork.destroyFulllscreen) {
            XMediatorLogger.debug(Category.max) { "$baseLog destroy" }
            interstitialAd?.destroy()
        }
    }

    private fun loadAd(continuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>) {
        // Each call builds a new ad for the slot's bidID and replaces the field, so later show and
        // load calls use the newest ad.
        interstitialAd = MaxInterstitialAd(bidderConfiguration.bidSlot.bidID, activity).apply {
            val listener = MaxListener(continuation)
            setListener(listener)
            setRevenueListener(listener)
        }

        // Runs after the listener is attached, so the load callbacks can reach this continuation.
        load()
    }

    /**
     * Inner class so its callbacks can write bidSuccess and read the outer showListener, which may
     * be null and then drops show events.
     */
    private inner class MaxListener(
        private val continuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>
    ) : MaxAdListener, MaxAdRevenueListener {

        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(Category.max) { "$baseLog - Loaded  with bidInfo: ${ad.x3mDescription()}" }
            val result = ad.toBidSuccess()
            // bidSuccess is set only when the conversion succeeds; an error result is still passed
            // on unchanged to the continuation.
            result.map {
                bidSuccess = it
            }
            continuation.resume(result)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            XMediatorLogger.error(Category.max) { "$baseLog onAdLoadFailed with error: ${error.x3mDescription()}" }
            // Wraps MAX's code, message and mediated network message in a RequestFailed error.
            continuation.resume(
                AdapterLoadError.RequestFailed(
                    error.code,
                    error.message,
                    error.mediatedNetworkErrorMessage
                ).error()
            )
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(Category.max) { "$baseLog - onAdRevenuePaid  with bidInfo: ${ad.x3mDescription()}" }
            // MAX's revenue callback is reported upward as the network impression.
            showListener?.onNetworkImpression()
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(Category.max) { "$baseLog onAdDisplayed" }
            showListener?.onShowed()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(Category.max) { "$baseLog onAdDisplayFailed with error: ${error.x3mDescription()}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code, error.message))
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(Category.max) { "$baseLog onAdHidden" }
            showListener?.onDismissed()
        }

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(Category.max) { "$baseLog onAdClicked" }
            showListener?.onClicked()
        }
    }

    /**
     * Identifies the slot in every log line by its bid ID and ad type.
     */
    val baseLog
        get() = "bid id:  ${bidderConfiguration.bidSlot.bidID} ad type:  ${bidderConfiguration.bidSlot.adType}"

}
