package com.weldedor.android.xmediator.core.internal

/**
 * Only these four app fields are copied into the request.
 */
internal fun AppDetails.map(): AppInfo =
    AppInfo(
        appKey = appKey,
        platform = platform,
        bundleId = bundleId,
        appVersion = appVersion
    )
