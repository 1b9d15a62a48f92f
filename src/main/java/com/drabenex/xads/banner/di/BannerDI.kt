/*
 * Wires the banner actions and view model by hand from top-level objects and objects built fresh
 * on each call. The context resolver, view factory, configuration service and repository are
 * created once and shared, so every ShowBannerAction and LoadNewBannerViewAction reads and writes
 * the same banner repository. Tracking, toggle and mediator services are instead created anew on
 * each provide call, and the tracking service carries the given name and extra properties.
 */
package com.drabenex.xads.banner.di

import com.drabenex.xads.banner.delivery.BannerViewModel
import com.drabenex.xads.banner.domain.actions.GetBannerViewAction
import com.drabenex.xads.banner.domain.actions.LoadBannerViewAction
import com.drabenex.xads.banner.domain.actions.LoadNewBannerViewAction
import com.drabenex.xads.banner.domain.actions.ShowBannerAction
import com.drabenex.xads.banner.domain.actions.TrackEventAction
import com.drabenex.xads.banner.domain.repositories.BannerViewRepository
import com.drabenex.xads.banner.infrastructure.AdManagerConfigurationService
import com.drabenex.xads.banner.infrastructure.DefaultBannerViewFactory
import com.drabenex.xads.banner.infrastructure.DefaultBannerViewRepository
import com.drabenex.xads.banner.infrastructure.XAdsMediatorService
import com.drabenex.xads.banner.infrastructure.XTagsToggleService
import com.drabenex.xads.banner.infrastructure.tracking.XAdsTrackingService
import com.drabenex.xads.mediation.domain.context.MediationContextResolver

/**
 * Shared by the factory below and by every LoadNewBannerViewAction, so both resolve contexts
 * through one instance.
 */
private val mediationContextResolver = MediationContextResolver()

private val bannerViewFactory = DefaultBannerViewFactory(
    mediationContextResolver
)

/**
 * Lazy, so the configuration service is built on first use and then reused by the load, show and
 * load-new actions.
 */
private val adManagerConfigurationService by lazy {
    AdManagerConfigurationService()
}

/**
 * One repository backs every ShowBannerAction and LoadNewBannerViewAction, so a view stored by one
 * can be looked up by the other under the same BannerKey.
 */
private val defaultBannerViewRepository: BannerViewRepository by lazy {
    DefaultBannerViewRepository()
}

/**
 * Each call builds a new view model with its own load action and a tracker bound to this name.
 */
fun provideViewModel(name: String, extraProperties: Map<String, Any>? = null): BannerViewModel =
    BannerViewModel(
        loadBannerViewAction = provideLoadBannerViewAction(),
        adName = name,
        trackEventAction = provideTrackEventAction(name, extraProperties)
    )

fun provideBannerViewAction(): GetBannerViewAction = GetBannerViewAction()

fun provideShowBannerViewAction(
    name: String,
    extraProperties: Map<String, Any>? = null
): ShowBannerAction {
    // The same extraProperties go both to the tracker and to the action, which passes them to the
    // factory when it creates a view.
    return ShowBannerAction(
        defaultBannerViewRepository,
        adManagerConfigurationService,
        bannerViewFactory,
        provideTrackEventAction(name, extraProperties),
        extraProperties,
        XTagsToggleService()
    )
}

fun loadNewBannerViewAction(): LoadNewBannerViewAction {
    return LoadNewBannerViewAction(
        defaultBannerViewRepository,
        mediationContextResolver,
        adManagerConfigurationService,
        bannerViewFactory
    )
}

fun provideTrackEventAction(name: String, extraProperties: Map<String, Any>? = null): TrackEventAction =
    TrackEventAction(XAdsTrackingService(name, extraProperties))

private fun provideLoadBannerViewAction() = LoadBannerViewAction(
    adManagerConfigurationService,
    XAdsMediatorService(),
)
