/*
 * Adds an Eter-Agent header with the fixed constructor value to each request passing through, then
 * continues the OkHttp chain.
 */
package com.drabenex.ads.manager.di

import okhttp3.Interceptor
import okhttp3.Response

class EterAgentInterceptor(private val eterAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
            .addHeader("Eter-Agent", eterAgent)
            .build()
        )
    }
}
