/*
 * OkHttp interceptor that runs each request inside SyncTimeService.update, handing it the first
 * x-time-sync header parsed as a long, or null when the header is missing or not numeric.
 */
package com.drabenex.ads.metrics.infrastructure.time

import okhttp3.Interceptor
import okhttp3.Response

class TimeSyncInterceptor(private val timeService: SyncTimeService) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Assigned inside the lambda, which update calls synchronously, so it is set before being
        // returned.
        lateinit var response: Response

        timeService.update {
            response = chain.proceed(request)
            response.headers(TIME_SYNC_HEADER_NAME).firstOrNull()?.toLongOrNull()
        }

        return response
    }

    companion object {
        const val TIME_SYNC_HEADER_NAME = "x-time-sync"
    }
}
