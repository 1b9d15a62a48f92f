/*
 * Wraps one named fullscreen ad placement and sends status, show and preload to one of three
 * backends. The Sponsored interstitial is used when its toggle is on for the name, XAds rewarded
 * when the name is in the rewarded configuration map, and XAds interstitial otherwise. Every
 * backend callback passed here is one of five lambdas that notify observers with an AdSpaceEvent
 * carrying the configuration resolved for the name. Preloading starts during construction, and a
 * toggle gates whether observers are removed.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.config.infrastructure.XTagsToggleService
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.Sponsored
import com.drabenex.xads.XAds
import com.drabenex.xads.logger.AdsLogger
import java.lang.ref.WeakReference

class FullscreenAdSpaceFake(
    private val name: String,
    private val lifecycleOwner: WeakReference<LifecycleOwner>,
    private val extraProperties: CustomTrackingProperties,
    private val observableSupport: ObservableSupport<AdSpaceEvent>,
    private val activity: Activity,
    private val toggleService: ToggleService = XTagsToggleService()
) : AdSpace, Observable<AdSpaceEvent> {

    /**
     * These callbacks are property initializers, so they are assigned before init runs preload and
     * hands them to the loaders; moving init above them would pass null. Each one calls
     * getConfiguration when it fires, not at construction.
     */
    private val showCancel: () -> Unit = {
        observableSupport.notify(
            AdSpaceEvent(
                AdSpaceEventType.CANCELED,
                getConfiguration()
            )
        )
    }

    private val showError: () -> Unit = {
        observableSupport.notify(
            AdSpaceEvent(
                AdSpaceEventType.FAILED_SHOW,
                getConfiguration()
            )
        )
    }

    private val showSuccess: () -> Unit = {
        observableSupport.notify(
            AdSpaceEvent(
                AdSpaceEventType.COMPLETED,
                getConfiguration()
            )
        )
    }

    private val loadSuccess: () -> Unit = {
        observableSupport.notify(
            AdSpaceEvent(
                AdSpaceEventType.LOADED,
                getConfiguration()
            )
        )
    }

    private val loadError: () -> Unit = {
        observableSupport.notify(
            AdSpaceEvent(
                AdSpaceEventType.FAILED_LOAD,
                getConfiguration()
            )
        )
    }

    /**
     * Creates its own ObservableSupport, so only observers added through addObserver on this
     * instance hear its events.
     */
    constructor(
        name: String,
        lifecycleOwner: WeakReference<LifecycleOwner>,
        extraProperties: CustomTrackingProperties,
        activity: Activity,
        toggleService: ToggleService = XTagsToggleService()
    ) : this(name, lifecycleOwner, extraProperties, ObservableSupport(), activity, toggleService)

    init {
        preload()
    }

    override fun status(): AdStatus =
        when {
            // Same priority as show(): the sponsored toggle comes first, then membership in the
            // rewarded map. A name that is sponsored-enabled and also in the rewarded map is
            // judged by Sponsored readiness.
            toggleService.isSponsoredInterstitialEnabledFor(name) -> {
                when {
                    Sponsored.isInterstitialReady(name) -> AdStatus.AVAILABLE
                    else -> AdStatus.UNAVAILABLE
                }
            }
            AdManagerAPI.rewardedConfiguration.containsKey(name) -> {
                when {
                    XAds.isRewardedWithPreloadReady(name) -> AdStatus.AVAILABLE
                    else -> AdStatus.UNAVAILABLE
                }
            }
            // Reached only for plain interstitials; with the load-callback toggle on, this branch
            // returns AVAILABLE.
            toggleService.isLoadCallbackEnabled() -> {
                if (toggleService.isReadyCheckEnabled()) XAds.isInterstitialWithPreloadReady(name)
                AdStatus.AVAILABLE
            }
           else -> {
               when {
                   XAds.isInterstitialWithPreloadReady(name) -> AdStatus.AVAILABLE
                   else -> AdStatus.UNAVAILABLE
               }
           }
        }

    override fun show() {
       when {
           toggleService.isSponsoredInterstitialEnabledFor(name) -> {
               // The weak owner may already be cleared; then nothing is shown and no event is
               // notified.
               lifecycleOwner.get()?.let {
               Sponsored.showInterstitial(
                   Sponsored.ShowInterstitialRequest(
                       name,
                       it,
                       extraProperties.get(),
                       showSuccess,
                       showError,
                       showCancel
                   )
               )
           }
       }
           AdManagerAPI.rewardedConfiguration.containsKey(name) -> {
               // Unlike the sponsored path, XAds receives the WeakReference itself, and the
               // rewarded call also gets loadSuccess.
               XAds.showRewarded(
                   XAds.ShowRewardedRequest(
                       name,
                       lifecycleOwner,
                       extraProperties.get()
                   ),
                   showSuccess,
                   showError,
                   showCancel,
                   loadSuccess
               )
           }
           else -> {
               XAds.showInterstitial(
                   XAds.ShowInterstitialRequest(name, lifecycleOwner, extraProperties.get()),
                   showSuccess,
                   showError,
                   showCancel
               )
           }
       }
    }

    /**
     * Two independent ifs rather than an else chain; plain XAds interstitials get no explicit load
     * here.
     */
    override fun preload() {
        if (toggleService.isSponsoredInterstitialEnabledFor(name)) {
            Sponsored.loadInterstitial(
                Sponsored.LoadInterstitialRequest(
                    name,
                    activity,
                    extraProperties.get(),
                    loadSuccess,
                    loadError
                )
            )
        }
        if (toggleService.isLoadCallbackEnabled() &&
            AdManagerAPI.rewardedConfiguration.containsKey(name)
        ) {
            XAds.doWhenAnyRewardedWasLoaded(loadSuccess)
        }
    }

    /**
     * The rewarded map wins over the interstitial map, so a name in both yields type "rewarded". A
     * name in neither gets the fixed default, even when the Sponsored path served the ad.
     */
    private fun getConfiguration(): AdSpaceConfiguration =
        when {
            AdManagerAPI.rewardedConfiguration.containsKey(name) -> getRewardedConfiguration()
            AdManagerAPI.interstitialConfiguration.containsKey(name) -> getInterstitialConfiguration()
            else -> getDefaultConfiguration()
        }

    private fun getInterstitialConfiguration(): AdSpaceConfiguration {
        // The !! holds because getConfiguration calls this only after containsKey. The pair is
        // destructured by position, with the first component as ad unit id and the second as
        // provider id.
        val (adUnitId, providerId) = AdManagerAPI.interstitialConfiguration[name]!!
        return AdSpaceConfiguration(
            name,
            providerId,
            adUnitId,
            "interstitial"
        )
    }

    private fun getRewardedConfiguration(): AdSpaceConfiguration {
        val (adUnitId, providerId) = AdManagerAPI.rewardedConfiguration[name]!!
        return AdSpaceConfiguration(
            name,
            providerId,
            adUnitId,
            "rewarded"
        )
    }

    private fun getDefaultConfiguration(): AdSpaceConfiguration {
        // Argument order is name, provider, ad unit, type, as in the two builders above.
        return AdSpaceConfiguration(name, "dfp", "id", "fullscreen")
    }

    /**
     * Only logs; nothing is released here.
     */
    override fun dispose() {
        log("interstitial dispose()")
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.addObserver(observer)
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        log("interstitial removeObserver()")
        // With the toggle off, the observer stays registered and keeps receiving events, though
        // the call is still logged.
        if (toggleService.isClearObserverEnabled()) {
            observableSupport.removeObserver(observer)
        }
    }

    override fun clearObservers() {
        log("interstitial clearObservers()")
        // The same toggle gates clearing, so with it off all observers remain.
        if (toggleService.isClearObserverEnabled()) {
            observableSupport.clearObservers()
        }
    }

    private fun log(message: String) {
        AdsLogger.debug(LogTag, message)
    }
}

private const val LogTag = "FullscreenAdSpaceFake"
