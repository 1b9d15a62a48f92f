/*
 * Adapts an AppLovin zone to the mediation interstitial contract. onLoad asks AppLovin's ad
 * service for the next ad of the zone and keeps it; onShowed hands that ad to a new interstitial
 * dialog and clears it, so each loaded ad is shown once. AppLovin's display and click callbacks
 * are forwarded to the show listener.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.utils.appLovin

/**
 * Loads an ad for the zone from AppLovin's ad service and shows it with an interstitial dialog.
 */
class AppLovinInterstitialAdapter(
    private val application: Application,
    private val appLovinSdk: AppLovinSdk,
    private val loadParams: AppLovinLoadParams
) : InterstitialAdapter() {

    private val tag = "Interstitial"
    /**
     * Holds the loaded ad from adReceived until it is shown or the adapter is destroyed; isReady
     * reads it.
     */
    private var ad: AppLovinAd? = null

    private val displayListener = object : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "$tag adDisplayed adId: ${ad.adIdNumber}" }
            showListener?.onShowed()
        }

        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "$tag adHidden adId: ${ad.adIdNumber}" }
            showListener?.onDismissed()
        }
    }

    /**
     * The clicked ad can arrive as null, hence the safe call in the log line.
     */
    private val clickListener = AppLovinAdClickListener { ad ->
        XMediatorLogger.debug(Category.appLovin) { "$tag adClicked adId: ${ad?.adIdNumber}" }
        showListener?.onClicked()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.appLovin) { "$tag load zoneId: ${loadParams.zoneId}" }
        appLovinSdk.adService.loadNextAdForZoneId(loadParams.zoneId, object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd) {
                XMediatorLogger.debug(Category.appLovin) { "$tag adReceived zoneId: ${loadParams.zoneId}, adId: ${ad.adIdNumber}" }
                // Stored before onLoaded is called, so isReady already returns true inside the
                // listener.
                this@AppLovinInterstitialAdapter.ad = ad
                // The ad's numeric id becomes the loaded id, for example 123 becomes "123".
                loadListener?.onLoaded(ad.adIdNumber.toString())
            }

            override fun failedToReceiveAd(errorCode: Int) {
                XMediatorLogger.debug(Category.appLovin) { "$tag failedToReceiveAd zoneId: ${loadParams.zoneId}, errorCode: $errorCode" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
            }
        })
    }

    override fun onShowed(activity: Activity) {
        val loaded = ad
        if (loaded == null) {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(message = "not loaded"))
            return
        }
        // Cleared before showing, so a second onShowed call fails with "not loaded" instead of
        // showing the same ad twice.
        ad = null
        // A new dialog per show, built on the application and carrying this adapter's listeners.
        AppLovinInterstitialAd.create(appLovinSdk, application).apply {
            setAdDisplayListener(displayListener)
            setAdClickListener(clickListener)
        }.showAndRender(loaded)
    }

    override fun onDestroy() {
        ad = null
    }

    override fun isReady(): Boolean = ad != null
}
