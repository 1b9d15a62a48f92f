/*
 * Wraps an AppLovin banner view behind BannerAdapter. load() builds an AppLovinAdView sized from
 * the mediation BannerSize, attaches three AppLovin listeners, requests an ad and exposes the
 * view. Load results go to loadListener. Fullscreen open and close, display failures and clicks go
 * to showListener. Both listeners are nullable and set by the caller, so events that arrive while
 * one is unset are dropped. destroy() releases the view built by the latest load().
 */
package com.drabenex.xmediator.mediation.applovin

import android.content.Context
import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.utils.appLovin

class AppLovinBannerAdapter(
    private val appLovinSdk: AppLovinSdk,
    private val loadParams: AppLovinLoadParams,
    private val context: Context,
    private val bannerSize: BannerSize
) : BannerAdapter {

    /**
     * Prefixes every debug message so banner logs can be told apart within the AppLovin logging
     * category.
     */
    private val tag = "Banner"
    /**
     * Kept so destroy() reaches the same view load() built; it stays null until load() runs, which
     * makes destroy() do nothing before then.
     */
    private var appLovinAdView: AppLovinAdView? = null
    override var view: View? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Starts false and is never changed in this class.
     */
    override var networkImpressionAware = false

    private val appLovinLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "$tag adReceived zoneId: ${loadParams.zoneId}, adId: ${ad.adIdNumber}" }
            // The AppLovin numeric ad id is passed to onLoaded as a string; this is the only
            // success path of a load.
            loadListener?.onLoaded(ad.adIdNumber.toString())
        }

        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.appLovin) { "$tag failedToReceiveAd zoneId: ${loadParams.zoneId}, errorCode: $errorCode" }
            // The raw AppLovin error code is wrapped unchanged in RequestFailed.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
        }
    }

    private val appLovinEventListener = object : AppLovinAdViewEventListener {
        override fun adOpenedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
            XMediatorLogger.debug(Category.appLovin) { "$tag adOpenedFullscreen adId: ${ad.adIdNumber}" }
            // Opening fullscreen is reported as onShowed, and closing it as onDismissed.
            showListener?.onShowed()
        }

        override fun adClosedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
            XMediatorLogger.debug(Category.appLovin) { "$tag adClosedFullscreen adId: ${ad.adIdNumber}" }
            showListener?.onDismissed()
        }

        override fun adLeftApplication(ad: AppLovinAd, adView: AppLovinAdView) {
            // Only logged; no mediation listener is told.
            XMediatorLogger.debug(Category.appLovin) { "$tag adLeftApplication adId: ${ad.adIdNumber}" }
        }

        override fun adFailedToDisplay(
            ad: AppLovinAd,
            adView: AppLovinAdView,
            code: AppLovinAdViewDisplayErrorCode
        ) {
            // The display error code is only logged, not forwarded; ShowFailed is built without
            // it.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed())
            XMediatorLogger.warning(Category.appLovin) { "adFailedToDisplay code: $code" }
        }
    }

    private val appLovinClickListener = AppLovinAdClickListener { ad ->
        XMediatorLogger.debug(Category.appLovin) { "$tag adClicked adId: ${ad?.adIdNumber}" }
        showListener?.onClicked()
    }

    override fun load() {
        XMediatorLogger.debug(Category.appLovin) { "$tag onLoaded zoneId: ${loadParams.zoneId}" }
        // Each call replaces appLovinAdView and view with a newly built view.
        appLovinAdView = AppLovinAdView(appLovinSdk, getBannerSize(), loadParams.zoneId, context)
            .apply {
                // Gives the view a generated id before the caller places it in a layout.
                id = View.generateViewId()
                // Listeners are attached before loadNextAd() so no callback of this request is
                // missed.
                setAdLoadListener(appLovinLoadListener)
                setAdViewEventListener(appLovinEventListener)
                setAdClickListener(appLovinClickListener)
            }.apply {
                loadNextAd()
            }
        // Assigned right after the request starts, so the caller gets the view before adReceived
        // fires.
        view = appLovinAdView
    }

    /**
     * Phone maps to BANNER, Tablet to LEADER and Mrec to MREC; being an expression, the when must
     * cover every BannerSize.
     */
    private fun getBannerSize(): AppLovinAdSize =
        when (bannerSize) {
            BannerSize.Phone -> AppLovinAdSize.BANNER
            BannerSize.Tablet -> AppLovinAdSize.LEADER
            BannerSize.Mrec -> AppLovinAdSize.MREC
        }

    override fun destroy() {
        XMediatorLogger.debug(Category.appLovin) { "$tag onDestroy zoneId: ${loadParams.zoneId}" }
        appLovinAdView?.destroy()
    }
}
