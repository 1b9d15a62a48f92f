/*
 * Builds the app info by mapping the given app details.
 */
package com.weldedor.android.xmediator.core.internal

internal object AppInfoFactory {
    fun create(appDetails: AppDetails): AppInfo = appDetails.map()
}
