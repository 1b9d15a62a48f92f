/*
 * Starts a one-time background lookup of the advertising ID and hands out a non-blocking supplier
 * for it. Call fetchAdvertisingId first; the supplier returns an empty string until that lookup
 * has completed.
 */
package com.drabenex.xmediator.mediation.ra.api.deviceinfo

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class AdvertisingIdRetriever {

    private var advertisingId: Deferred<String>? = null

    @Synchronized
    fun fetchAdvertisingId(context: Context) {
        // This check runs under the synchronized lock, so repeated or concurrent calls share one
        // lookup.
        if (advertisingId == null) {
            advertisingId = GlobalScope.async {
                retrieveAdvertisingId(context) ?: ""
            }
        }
    }

    private fun retrieveAdvertisingId(context: Context): String? {
        return try {
            val adClient = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val isLimitAdTrackingEnabled = adClient.isLimitAdTrackingEnabled
            // Limited ad tracking, or any exception, gives an empty string instead of the ID.
            if (!isLimitAdTrackingEnabled) adClient.id else ""
        } catch (_: Exception) {
            ""
        }
    }

    val supplier: () -> String
        get() = {
            advertisingId?.takeIf { it.isCompleted }?.getCompleted() ?: ""
        }

}
