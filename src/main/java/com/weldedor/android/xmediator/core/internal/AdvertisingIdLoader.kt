/*
 * Fetches the device advertising id through Google Play services. It returns an empty string when
 * tracking is limited, when no id is present or when the lookup throws, so callers always get a
 * non-null string.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingIdLoader(
    private val context: Context,
    private val reporter: AdvertisingIdProvider,
) {

    suspend fun load(): String {
        return try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // Limited ad tracking gives an empty string even when an id is present.
            if (adInfo.isLimitAdTrackingEnabled) {
                ""
            } else {
                adInfo.id ?: ""
            }
        } catch (e: Exception) {
            reporter.logDebug { "Failed to retrieve advertising id." }
            ""
        }.also {
            reporter.logDebug {
                "Retrieved advertising id successfully."
            }
        }
    }
}
