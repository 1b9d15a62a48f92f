/*
 * Retrofit endpoint that POSTs an error report as the request body to xmediator/error.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ErrorReportApi {
    @POST("xmediator/error")
    suspend fun reportError(@Body errorReport: ErrorReportDto): Response<Unit>
}
