/*
 * Fetches the advertising ID once in the background and exposes it through a non-blocking supplier
 * that yields an empty string until the lookup finishes.
 */
package com.drabenex.ads.prebidders.richaudience.deviceinfo

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal class AdvertisingIdRetriever {
    private var advertisingId: Deferred<String>? = null

    @Synchronized
    fun fetchAdvertisingId(context: Context) {
        if (advertisingId == null) {
            // The synchronized null check starts only one lookup; a null ID becomes an empty
            // string.
            advertisingId = GlobalScope.async { retrieveAdvertisingId(context) ?: "" }
        }
    }

    private fun retrieveAdvertisingId(context: Context): String? {
        return try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // Limited ad tracking and any exception both yield an empty string.
            if (!adInfo.isLimitAdTrackingEnabled) adInfo.id else ""
        } catch (e: Exception) {
            ""
        }
    }

    val supplier: () -> String = {
        advertisingId?.takeIf { it.isCompleted }?.getCompleted() ?: ""
    }
}
