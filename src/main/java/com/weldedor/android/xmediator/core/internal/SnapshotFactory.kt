/*
 * Builds an SdkInfo by copying the SDK, client and adapter versions from AppDetails.
 */
package com.weldedor.android.xmediator.core.internal

internal object SnapshotFactory {
    fun create(appDetails: AppDetails) = SdkInfo(
        sdkVersion = appDetails.sdkVersion,
        clientVersion = appDetails.clientVersion,
        adapterVersions = appDetails.adapterVersions
    )
}
