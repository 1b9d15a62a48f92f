/*
 * Turns an error report into a JSON string, adding the current feature toggles and, when the
 * device info source returns a state, a nested device object built from it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import org.json.JSONObject

internal class ErrorReportSerializer(
    private val deviceProvider: DeviceInfoSource
) {

    suspend fun toJson(errorReport: ErrorReport): String = with(errorReport) {
        // The device state is fetched once for each call, and a null state leaves the device key
        // out entirely.
        val extraInfo = deviceProvider.getState()
        JSONObject().apply {
            put("id", id)
            put("type", type)
            put("timestamp", timestamp)
            // putOpt leaves a key out when its value is null, so the optional report fields and
            // the device fields appear only when set.
            putOpt("component", source)
            putOpt("message", auctionId)
            putOpt("threads_count", rank)
            put("toggles", XMediatorToggles.getAll())
            putOpt("stacktrace", adFormat)
            if (extraInfo != null) {
                putOpt("device", JSONObject().apply {
                    putOpt("make", extraInfo.make)
                    putOpt("model", extraInfo.model)
                    putOpt("os", extraInfo.os)
                    putOpt("osv", extraInfo.osv)
                    putOpt("osvr", extraInfo.osvr)
                    putOpt("memory_free", extraInfo.memoryFree)
                    putOpt("memory_threshold", extraInfo.memoryThreshold)
                    putOpt("memory_total", extraInfo.memoryTotal)

                    putOpt("web_view_package", extraInfo.webViewPackage)
                    putOpt("web_view_version", extraInfo.webViewVersion)
                })
            }
        }.toString()
    }
}
