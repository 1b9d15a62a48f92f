package com.weldedor.android.xmediator.core.internal

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every mediation API request with the API version the waterfall and event calls declare.
 */
internal class ApiVersionInterceptor : Interceptor {
    /**
     * header() replaces any X-Api-Version already on the request instead of adding a second one.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Api-Version", "3").build())
}
