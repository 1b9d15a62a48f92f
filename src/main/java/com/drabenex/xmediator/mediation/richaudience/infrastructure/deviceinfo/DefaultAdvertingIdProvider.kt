/*
 * Fetches the device's advertising ID in the background once and serves it through idfa without
 * ever blocking. fetchAdvertisingId must be called first; until that call is made and its
 * coroutine has completed, idfa reads an empty string.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import android.content.Context

import com.drabenex.xmediator.mediation.richaudience.domain.contract.IdfaProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class DefaultAdvertingIdProvider : IdfaProvider {
    private var advertisingId: Deferred<String>? = null

    fun fetchAdvertisingId(context: Context) {
        if (advertisingId == null) {
            // Only the first call starts a lookup; later calls keep the same Deferred, even when
            // it finished with an empty result.
            advertisingId = CoroutineScope(GlobalScope.coroutineContext).async {
                retrieveAdvertisingId(context) ?: ""
            }
        }
    }

    private fun getSupplier(): () -> String = {
        val deferred = advertisingId
        val completed = if (deferred?.isCompleted == true) deferred.getCompleted() else null
        completed ?: ""
    }

    private fun retrieveAdvertisingId(context: Context): String? = try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        val adTrackingLimited = adInfo.isLimitAdTrackingEnabled
        // When ad tracking is limited, or the lookup throws, an empty string is returned instead
        // of the ID.
        if (!adTrackingLimited) {
            adInfo.id
        } else {
            ""
        }
    } catch (e: Exception) {
        ""
    }

    override val idfa: String get() = getSupplier().invoke()
}
