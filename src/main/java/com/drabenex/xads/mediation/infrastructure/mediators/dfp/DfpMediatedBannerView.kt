/*
 * Wraps a fixed-size AdManagerAdView as a MediatedBannerView that forwards pause and resume and
 * reports request, end-of-life and, through DfpAdListener, ad events to a BannerEventListener.
 * load() runs on the given coroutine scope and registers the request with LifecycleService before
 * it attaches a fresh listener and requests an ad. onDestroy reports whether a response ever
 * arrived, cancels any pending load, destroys the view and can detach it from its parent.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.dfp

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.infrastructure.TestDeviceInfo
import com.drabenex.xads.mediation.infrastructure.parser.GAMParser
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DfpMediatedBannerView(
    context: Context,
    adUnit: String,
    private val bannerEventListener: BannerEventListener,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val gamParser: GAMParser = GAMParser(),
    private val removeBannerViewOnDestroy: Boolean = false,
    private val lifecycleService: LifecycleService,
) : MediatedBannerView {
    /**
     * Holds the latest load coroutine so onDestroy can cancel one that has not yet reached loadAd.
     */
    private var job: Job? = null
    private val dfpView =
        AdManagerAdView(context).apply {
            setAdSizes(AdSize.BANNER)
            adUnitId = adUnit
        }

    override val view: View get() = dfpView

    override fun onResume() {
        dfpView.resume()
    }

    override fun onPause() {
        dfpView.pause()
    }

    override fun onDestroy() {
        // Called before destroy so that responseInfo and adUnitId are still read from a live view.
        notifyEndOfLifecycle()
        job?.cancel()
        dfpView.destroy()
        removeViewIfNeeded()
    }

    override fun load() {
        // Each call replaces job and the ad listener, and an earlier job is not cancelled here.
        job = coroutineScope.launch {
            val adUnit = dfpView.adUnitId
            // Runs before the lifecycle properties are read on the next line and by the listener's
            // events.
            lifecycleService.request(adUnit)
            bannerEventListener.onBannerRequested(dfpProperties(adUnit) + getLifecycleProperties())
            dfpView.adListener =
                DfpAdListener(
                    bannerEventListener = bannerEventListener,
                    dfpView = dfpView,
                    gamParser = gamParser,
                    lifecycleService = lifecycleService
                )
            dfpView.loadAd(createAdRequest())
        }
    }

    private fun createAdRequest(): AdManagerAdRequest {
        return setTestDevice(builder = AdManagerAdRequest.Builder(), isDebug = false).build()
    }

    private fun setTestDevice(builder: AdManagerAdRequest.Builder, isDebug: Boolean): AdManagerAdRequest.Builder {
        if (!isDebug) return builder
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .setTestDeviceIds(listOf(TestDeviceInfo.deviceId)).build(),
        )
        return builder
    }

    private fun getLifecycleProperties() = lifecycleService.getLifecycle(dfpView.adUnitId)?.property ?: emptyMap()

    private fun notifyEndOfLifecycle() {
        val adUnit = dfpView.adUnitId
        // A non-null responseInfo is taken to mean a response came back, which is reported as
        // hidden. Otherwise the banner is reported as not ready.
        if (dfpView.responseInfo != null) {
            bannerEventListener.onBannerHidden(dfpProperties(adUnit))
        } else {
            bannerEventListener.onBannerNotReady(dfpProperties(adUnit))
        }
    }

    private fun removeViewIfNeeded() {
        // The view is removed only when this flag is set and its parent is a ViewGroup. Otherwise
        // it stays attached.
        if (removeBannerViewOnDestroy) {
            (dfpView.parent as? ViewGroup)?.let { parent ->
                AdsLogger.debug("XAds", "Removing dfp View")
                parent.removeView(dfpView)
            }
        }
    }

    /**
     * Property keys for banner events. LOAD_NUMBER and IMPRESSION_NUMBER are the counter keys that
     * DfpAdListener adds.
     */
    companion object {
        const val ADUNIT_ID = "adunit_id"
        const val MEDIATOR = "mediator"
        const val LOAD_NUMBER = "load_number"
        const val IMPRESSION_NUMBER = "impression_number"
    }
}
