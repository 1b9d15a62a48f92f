/*
 * Builds a NativeBanner in one of three variants, which differ only in the asset requirements and
 * the view provider they pass to NativeBannerView. Each factory creates a new ExternalLinkHandler
 * bound to the given activity. It bundles that handler with the requirements and provider into
 * NativeParams and passes every other argument through unchanged. The medium video variant gives
 * that one handler to both its provider and the params, so the video player and the banner open
 * links through the same object.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeMediumVideoAdViewProvider
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeMinimalAdViewProvider
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeStaticAdViewProvider
import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal fun createStaticNativeBanner(
    activity: Activity,
    appLifecycleTrackerService: AppLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean
): NativeBanner {
    // Static banners use the default requirement set, while NativeStaticAdViewProvider returns no
    // view when the image, title, icon or call-to-action asset is missing.
    val requirements = getDefaultRequirements()
    val externalLinkHandler = ExternalLinkHandler(activity)
    val nativeAdViewProvider = NativeStaticAdViewProvider()
    val nativeParams = NativeBannerView.NativeParams(
        nativeAdViewProvider = nativeAdViewProvider,
        externalLinkHandler = externalLinkHandler,
        requirements = requirements
    )

    // The arguments are positional, so they must follow NativeBannerView's constructor order;
    // placementName and verifyBannerVisible are forwarded exactly as received.
    return NativeBannerView(activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
        verifyBannerVisible,
        nativeParams)
}

internal fun createMediumVideoNativeBanner(
    activity: Activity,
    appLifecycleTrackerService: AppLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean
): NativeBanner {
    // The video requirement set pairs with a provider that returns no view unless title, icon,
    // call-to-action and video assets are all present.
    val requirements = getVideoRequirements()
    val externalLinkHandler = ExternalLinkHandler(activity)
    // The same handler instance goes to both this provider and NativeParams below.
    val nativeAdViewProvider = NativeMediumVideoAdViewProvider(externalLinkHandler = externalLinkHandler)

    val nativeParams = NativeBannerView.NativeParams(
        nativeAdViewProvider = nativeAdViewProvider,
        externalLinkHandler = externalLinkHandler,
        requirements = requirements
    )

    return NativeBannerView(activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
        verifyBannerVisible,
        nativeParams)
}

internal fun createBasicNativeBanner(
    activity: Activity,
    appLifecycleTrackerService: AppLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean
): NativeBanner {
    // The minimal requirement set pairs with the minimal provider; the other two factories follow
    // the same pattern.
    val requirements = getMinimalRequirements()
    val externalLinkHandler = ExternalLinkHandler(activity)
    val nativeAdViewProvider = NativeMinimalAdViewProvider()
    val nativeParams = NativeBannerView.NativeParams(
        nativeAdViewProvider = nativeAdViewProvider,
        externalLinkHandler = externalLinkHandler,
        requirements = requirements
    )

    return NativeBannerView(activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
        verifyBannerVisible,
        nativeParams)
}
