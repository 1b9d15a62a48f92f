/*
 * Loads and shows a BidMachine banner for a given BannerRequest and relays the SDK's banner events
 * to the mediation listeners. load creates a BannerView, exposes it through view, attaches the
 * shared bannerListener and starts loading the request. Load events go to loadListener, while
 * impression, show-failure and click events go to showListener. Both listeners are set from
 * outside and may be null. destroy releases the request and the banner and clears view.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.content.Context
import android.view.View

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.stack

import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

/**
 * Implements [BannerAdapter] to provide banner ad functionality for BidMachine.
 */
internal class StackBannerAdapter(
    private val bannerRequest: BannerRequest,
    private val applicationContext: Context
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * After load, banner and view refer to the same BannerView; banner keeps the concrete type
     * needed for load and destroy.
     */
    private var banner: BannerView? = null
    override var view: View? = null
    override var networkImpressionAware: Boolean = true

    /**
     * One listener object serves every load. Each callback uses a safe call, so an event that
     * arrives while its target listener is null is dropped after logging.
     */
    private val bannerListener: BannerListener = object : BannerListener {
        override fun onAdLoaded(bannerView: BannerView) {
            XMediatorLogger.debug(Category.stack) { "onLoaded" }
            // The creative id comes from the request's auction result and is null when that result
            // is null.
            loadListener?.onLoaded(bannerRequest.auctionResult?.creativeId)
        }

        override fun onAdLoadFailed(bannerView: BannerView, bmError: BMError) {
            XMediatorLogger.debug(Category.stack) { "onFailedToLoad: Banner ${bmError.code}-${bmError.message}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(bmError.code, null, bmError.message))
        }

        override fun onAdImpression(bannerView: BannerView) {
            XMediatorLogger.debug(Category.stack) { "onNetworkImpression" }
            showListener?.onNetworkImpression()
        }

        override fun onAdShowFailed(bannerView: BannerView, bmError: BMError) {
            XMediatorLogger.error(Category.stack) { "onFailedToShow: Banner ${bmError.code}-${bmError.message}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(bmError.code, bmError.message))
        }

        override fun onAdClicked(bannerView: BannerView) {
            XMediatorLogger.debug(Category.stack) { "onClicked" }
            showListener?.onClicked()
        }

        // Expiry is only logged and no listener is notified.
        override fun onAdExpired(bannerView: BannerView) {
            XMediatorLogger.warning(Category.stack) { "onAdExpired: ${bannerRequest.auctionResult?.creativeFormat}-${bannerRequest.auctionResult?.id}" }
        }
    }

    override fun load() {
        banner = BannerView(applicationContext)
        // The new view is published before loading starts, so it is already available when
        // onAdLoaded reaches the load listener.
        view = banner

        banner?.let {
            val listener = bannerListener
            it.setListener(listener)
            it.load(bannerRequest)
        }
    }

    override fun destroy() {
        bannerRequest.destroy()
        banner?.destroy()
        // Clearing view stops the adapter from exposing the destroyed banner to callers.
        view = null
    }
}
