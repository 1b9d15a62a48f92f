/*
 * Adapts a Moloco banner to the mediator's BannerAdapter contract. load() takes the Activity from
 * a weak reference, picks a creation call by banner size, starts loading the bid response and
 * attaches a show listener. Anonymous SDK listeners forward load and show events to whatever
 * loadListener and showListener hold when each event fires. destroy() detaches the show listener
 * and destroys the banner.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.buildAdErrorMessage
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

internal class MolocoBannerAdapter(
    private val loadParams: MolocoLoadParams,
    private val bannerSize: BannerSize,
    private val activityWeakReference: WeakReference<Activity>,
) : BannerAdapter {
    private var molocoBanner: Banner? = null
    override var view: View? = null
    /**
     * Stays true because onAdShowSuccess reports the network impression itself, right after
     * onShowed.
     */
    override var networkImpressionAware: Boolean = true
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    override fun load() {
        XMediatorLogger.debug(Category.moloco) { "Adapter load() called" }
        // If the Activity has been collected, the failure is reported with the "MISSING_ACTIVITY"
        // message and load() returns before any banner is created.
        val activity =
            activityWeakReference.get() ?: run {
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(message = "MISSING_ACTIVITY"),
                )
                return
            }

        // Mrec and Tablet have dedicated factory calls. Every other BannerSize falls through to
        // createBanner.
        molocoBanner =
            when (bannerSize) {
                BannerSize.Mrec -> Moloco.createMREC(
                    activity,
                    loadParams.placement,
                )

                BannerSize.Tablet -> Moloco.createBannerTablet(
                    activity,
                    loadParams.placement,
                )

                else -> Moloco.createBanner(activity, loadParams.placement)
            }

        // A null banner from the factory is reported as InvalidConfiguration. In that case no load
        // is started and view stays unset.
        molocoBanner ?: run {
            loadListener?.onFailedToLoad(AdapterLoadError.InvalidConfiguration)
            return
        }

        // Loading starts before the show listener is attached, and both calls happen inside this
        // single load() call.
        molocoBanner?.load(loadParams.bidResponse, loadListener())
        molocoBanner?.adShowListener = showListener()
        // The banner is exposed as the view as soon as loading starts, not when onAdLoadSuccess
        // arrives.
        view = molocoBanner
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.moloco) { "Adapter destroy() called" }
        // Clearing the listener first means the banner no longer holds a path back to this
        // adapter's showListener once it is destroyed.
        molocoBanner?.adShowListener = null
        molocoBanner?.destroy()
    }

    /**
     * A new listener object is built per load(). It reads the loadListener property at callback
     * time, so a listener set later still receives the result.
     */
    private fun loadListener() =
        object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) {
                XMediatorLogger.info(Category.moloco) { "onAdLoadSuccess" }
                loadListener?.onLoaded()
            }

            override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
                XMediatorLogger.info(Category.moloco) { buildAdErrorMessage(molocoAdError) }
                // The SDK error type's ordinal becomes the adapter code and its name becomes the
                // error name. The SDK description becomes the message.
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        adapterCode = molocoAdError.errorType.ordinal,
                        errorName = molocoAdError.errorType.name,
                        message = molocoAdError.description,
                    ),
                )
            }
        }

    /**
     * Maps banner visibility events onto show callbacks: a hidden ad is reported as dismissed.
     */
    private fun showListener() =
        object : BannerAdShowListener {
            override fun onAdClicked(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onAdClicked" }
                showListener?.onClicked()
            }

            override fun onAdHidden(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onAdHidden" }
                showListener?.onDismissed()
            }

            override fun onAdShowSuccess(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { "onAdShowSuccess" }
                showListener?.onShowed()
                showListener?.onNetworkImpression()
            }

            override fun onAdShowFailed(molocoAdError: MolocoAdError) {
                XMediatorLogger.error(Category.moloco) { buildAdErrorMessage(molocoAdError) }
                // Only the error type's ordinal and name reach the show error. The full detail
                // goes to the log line above.
                showListener?.onFailedToShow(
                    AdapterShowError.ShowFailed(
                        adapterCode = molocoAdError.errorType.ordinal,
                        message = molocoAdError.errorType.name,
                    ),
                )
            }
        }

    /**
     * Joins type, description, placement and network into one log line, for example
     * "onAdLoadFailed: T - description D - placement P - network N".
     */
    internal fun buildAdErrorMessage(adError: MolocoAdError): String =
        buildString {
            append("onAdLoadFailed: ")
            append(adError.errorType.name)
            append(" - description ")
            append(adError.description)
            append(" - placement ")
            append(adError.placementName)
            append(" - network ")
            append(adError.networkName)
        }
}
