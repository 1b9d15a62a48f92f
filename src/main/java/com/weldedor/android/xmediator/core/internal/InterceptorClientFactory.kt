/*
 * Derives a new OkHttp client from an existing one, adding the given interceptors in list order;
 * the passed client is left unchanged.
 */
package com.weldedor.android.xmediator.core.internal

import okhttp3.Interceptor
import okhttp3.OkHttpClient

internal object InterceptorClientFactory {

    fun withInterceptors(
        okHttpClient: OkHttpClient,
        interceptors: List<Interceptor>
    ): OkHttpClient = okHttpClient
        .newBuilder()
        .apply {
            interceptors.forEach { interceptor ->
                this.addInterceptor(interceptor)
            }
        }
        .build()
}
