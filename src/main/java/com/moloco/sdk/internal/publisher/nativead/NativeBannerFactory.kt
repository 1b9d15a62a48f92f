/*
 * Builds native banner controllers that differ only in the requirement set passed in: default,
 * video or minimal. Each call creates a fresh ExternalLinkHandler bound to the given activity. The
 * activity, lifecycle tracker, event builder service and placement name are passed through
 * unchanged.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Passes the default requirement set, which requests image assets 0 and 1 but no video asset.
 */
internal fun createDefaultBanner(
    activity: Activity,
    appLifecycleTrackerService: AppLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String
): NativeAdApi =
    NativeAdController(
        activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
        ExternalLinkHandler(activity),
        getDefaultRequirements()
    )

/**
 * Passes the video requirement set, which requests video asset 3 alongside image asset 0.
 */
internal fun createVideoBanner(
    activity: Activity,
    appLifecycleTrackerService: AppLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
): NativeAdApi =
    NativeAdController(
        activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
        ExternalLinkHandler(activity),
        getVideoRequirements(),
    )

/**
 * Passes the minimal requirement set, which requests only image asset 0 among images and no video.
 */
internal fun createMinimalBanner(
    activity: Activity,
    appLifecycleTrackerService: AppLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
): NativeAdApi =
    NativeAdController(
        activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
        ExternalLinkHandler(activity),
        getMinimalRequirements()
    )
