/*
 * Fetches the advertising id once in the background and exposes it through a non-blocking
 * supplier. fetchAdvertisingId starts a single GlobalScope task that queries the advertising id
 * client. The lambda from getSupplier reads that task's result only after the task has completed
 * and returns an empty string until then.
 */
package com.drabenex.ads.metrics.domain.device

import android.content.Context
import com.drabenex.xads.logger.AdsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal class AdvertisingIdRetriever {
    private val logTag = "device"
    /**
     * Null until the first fetch; afterwards it holds the one task whose result every supplier
     * reads.
     */
    private var advertisingId: Deferred<String>? = null

    @Synchronized
    fun fetchAdvertisingId(context: Context) {
        if (advertisingId == null) {
            AdsLogger.info(logTag) { "Retrieving advertising id..." }
            advertisingId = GlobalScope.async { retrieveAdvertisingId(context) ?: "" }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun retrieveAdvertisingId(context: Context): String? {
        // Any exception is logged and the id stays empty, and a null id from the client becomes
        // empty in the async block.
        var id: String? = ""
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).let {
                // When ad tracking is limited the id is left empty, so no id is reported.
                if (!it.isLimitAdTrackingEnabled) {
                    id = it.id
                }
            }
        } catch (throwable: Exception) {
            AdsLogger.error(logTag, "Failed to retrieve advertising id", throwable)
        }
        AdsLogger.info(logTag) { "Advertising id is [$id]" }
        return id
    }

    fun getSupplier(): () -> String = { advertisingId?.takeIf { it.isCompleted }?.getCompleted() ?: "" }
}
