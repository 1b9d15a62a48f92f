/*
 * Shows an APS banner from a bid already won: load turns the stored bid response into bid info,
 * fetches it into a DTBAdView and exposes that view to the caller. The inner BannerListener
 * forwards the view's callbacks to whichever load and show listeners are set when they fire, so
 * listeners may be attached after load. Each log line carries extras built once from the response,
 * slot ID and the MRAID bid type.
 */
package com.drabenex.xmediator.mediation.aps.adapter.mediation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.SDKUtilities
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.XMediatorApsMediationNetwork
import com.drabenex.xmediator.mediation.aps.utils.aps
import com.drabenex.xmediator.mediation.aps.utils.toExtras

internal class ApsBannerAdapter(
    private val context: Context,
    private val dtbAdResponse: DTBAdResponse,
    val slotId: String?
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    private var adView: DTBAdView? = null

    /**
     * In this class the extras only appear in debug logs; a null slotId becomes an empty string.
     */
    internal var extras = dtbAdResponse.toExtras(this.slotId ?: "", BidType.MRAID)
    /**
     * True because onImpressionFired forwards the network's own impression to onNetworkImpression.
     */
    override var networkImpressionAware: Boolean = true


    override fun load() {
        XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:load -> $extras" }

        adView = DTBAdView(context, BannerListener())
        val bidInfo = SDKUtilities.getBidInfo(dtbAdResponse)

        adView?.apply {
            fetchAd(bidInfo)

            // Wrap-content params let the banner size itself to its content rather than to its
            // parent.
            layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }
        // view stays null until load runs, so callers must call load before reading it.
        view = adView
    }

    override fun destroy() {
        // The view is destroyed only when the network-wide bannerDestroy flag is set; otherwise it
        // is left alive and only the log runs. Before load, adView is null and this does nothing.
        if (XMediatorApsMediationNetwork.bannerDestroy) {
            adView?.destroy()
        }
        XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:destroy -> $extras" }
    }

    inner class BannerListener : DTBAdBannerListener {
        override fun onAdLoaded(view: View) {
            XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:onAdLoaded -> $extras" }
            loadListener?.onLoaded()
        }

        override fun onAdFailed(view: View) {
            XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:onAdFailed -> $extras" }
            // The callback carries only the view and no error detail, so a fixed code of 0 is
            // reported.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(0))
        }

        override fun onAdClicked(view: View) {
            XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:onAdClicked -> $extras" }
            showListener?.onClicked()
        }

        /**
         * Leaving the app is logged but not forwarded to any listener.
         */
        override fun onAdLeftApplication(view: View) {
            XMediatorLogger.debug(Category.aps) {
                "ApsBannerAdapter:onAdLeftApplication -> $extras"
            }
        }

        override fun onAdOpen(view: View) {
            XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:onAdOpen -> $extras" }
            showListener?.onShowed()
        }

        override fun onAdClosed(view: View) {
            XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:onAdClosed -> $extras" }
            showListener?.onDismissed()
        }

        override fun onImpressionFired(view: View) {
            XMediatorLogger.debug(Category.aps) { "ApsBannerAdapter:onImpressionFired -> $extras" }
            showListener?.onNetworkImpression()
        }
    }
}
