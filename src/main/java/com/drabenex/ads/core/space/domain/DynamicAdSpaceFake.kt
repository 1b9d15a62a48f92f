/*
 * Forwards show and preload for a named banner slot to either the Sponsored or the XAds banner
 * API, and the ToggleService picks between them on each call. Status is always AVAILABLE, and
 * tracking properties are read from extraProperties when each request is made. Observers go to a
 * local ObservableSupport whose only event is the LOADED notice sent on the XAds preload path.
 */
package com.drabenex.ads.core.space.domain

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.config.infrastructure.XTagsToggleService
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.Sponsored
import com.drabenex.xads.XAds
import com.drabenex.xads.logger.AdsLogger

private const val LogTag = "DynamicAdSpaceFake"

class DynamicAdSpaceFake(
    private val name: String,
    private val containerView: ViewGroup,
    private val lifecycleOwner: LifecycleOwner,
    private var extraProperties: CustomTrackingProperties,
    private val toggleService: ToggleService = XTagsToggleService()
) : AdSpace {

    private val observableSupport = ObservableSupport<AdSpaceEvent>()

    override fun status(): AdStatus = AdStatus.AVAILABLE

    override fun show() {
        log("show()")
        // The toggle is read on every call, so preload and show can go to different SDKs if it
        // changes in between.
        if (toggleService.isSponsoredBannerEnabledFor(name)) {
            Sponsored.showBanner(
                Sponsored.ShowBannerRequest(
                    name,
                    containerView,
                    lifecycleOwner,
                    extraProperties.get()
                )
            )
        } else {
            XAds.showBanner(
                XAds.ShowBannerRequest(
                    name,
                    containerView,
                    lifecycleOwner,
                    extraProperties.get()
                )
            )
        }
    }

    override fun update(trackingProperties: AppCustomTrackingProperties) {
        log("update()")
        // The cast throws ClassCastException for any other implementation. The new value is used
        // by the next show or XAds preload.
        extraProperties = (trackingProperties as CustomTrackingProperties)
    }

    override fun preload() {
        log("preload()")
        if (toggleService.isSponsoredBannerEnabledFor(name)) {
            // Takes only the name and the container's context, and sends no LOADED event.
            Sponsored.loadBanner(Sponsored.LoadBannerRequest(name, containerView.context))
        } else {
            XAds.loadBanner(
                XAds.LoadBannerRequest(
                    name,
                    containerView,
                    lifecycleOwner,
                    extraProperties.get()
                )
            )
            // Sent as soon as loadBanner returns, without waiting for any callback from the SDK.
            observableSupport.notify(
                AdSpaceEvent(
                    AdSpaceEventType.LOADED,
                    AdSpaceConfiguration(name, "", "", "banner")
                )
            )
        }
    }

    override fun dispose() {
        log("dispose()")
        // Only the XAds banner is cleared, and only when this toggle is on. Registered observers
        // are left in place.
        if (toggleService.isClearBannerEnabled()) {
            XAds.clearBanner(
                XAds.ClearBannerRequest(
                    name,
                    containerView,
                    lifecycleOwner
                )
            )
        }
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        log("addObserver()")
        observableSupport.addObserver(observer)
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        log("removeObserver()")
        observableSupport.removeObserver(observer)
    }

    override fun clearObservers() {
        log("clearObservers()")
        observableSupport.clearObservers()
    }

    private fun log(message: String) {
        AdsLogger.debug(LogTag, message)
    }
}
