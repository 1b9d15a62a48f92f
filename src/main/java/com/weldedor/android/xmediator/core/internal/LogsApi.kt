/*
 * Retrofit endpoint that posts a raw request body to v1/logs and returns the HTTP response with no
 * parsed body.
 */
package com.weldedor.android.xmediator.core.internal

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface LogsApi {
    @POST("v1/logs")
    suspend fun post(
        @Body body: RequestBody
    ): Response<Unit>
}
