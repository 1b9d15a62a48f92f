package com.weldedor.android.xmediator.core.internal

/**
 * Only these four app fields are copied into the request.
 */
fun AppDetails.map(): AppInfoRequest =
    AppInfoRequest(
        appKey = appKey,
        platform = platform,
        bundleId = bundleId,
        appVersion = appVersion
    )
