/*
 * Sends batches of log lines to a remote logging host through Retrofit. The API is built once per
 * instance from HostSupplier's logger host. sendLogs joins the lines with newlines into one
 * text/plain body and posts it through handleRequest, returning that call's result.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.handleRequest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

class LoggerClient {
    private val api = Retrofit.Builder()
        .baseUrl(HostSupplier.getLoggerHost())
        .build()
        .create(LogsApi::class.java)

    /**
     * An empty list still produces a request, with an empty body.
     */
    suspend fun sendLogs(message: List<String>) =
        message.joinToString("\n").toRequestBody("text/plain".toMediaType()).let { body ->
            handleRequest { api.post(body) }
        }
}
