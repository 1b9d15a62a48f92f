/*
 * Derives a new OkHttpClient from a given one, adding each interceptor in argument order; the
 * source client stays unchanged.
 */
package com.drabenex.builder.infrastructure

import okhttp3.Interceptor
import okhttp3.OkHttpClient

object HttpClientFactory {

    fun createClient(httpClient: OkHttpClient, vararg interceptor: Interceptor): OkHttpClient {
        val builder = httpClient.newBuilder()
        interceptor.forEach {
            builder.addInterceptor(it)
        }

        return builder.build()
    }
}
