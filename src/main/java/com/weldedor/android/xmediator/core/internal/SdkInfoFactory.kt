/*
 * Builds the SDK info by copying the SDK, client and adapter versions from the app details.
 */
package com.weldedor.android.xmediator.core.internal

internal object SdkInfoFactory {
    fun create(appDetails: AppDetails) = SdkInfo(
        sdkVersion = appDetails.sdkVersion,
        clientVersion = appDetails.clientVersion,
        adapterVersions = appDetails.adapterVersions,
    )
}
