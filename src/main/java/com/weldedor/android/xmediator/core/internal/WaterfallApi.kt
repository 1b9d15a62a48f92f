/*
 * Declares Retrofit POST calls that send a waterfall request to a path named by the event, with an
 * API version 3 header and a trace id. Both calls return Response<Unit>, so the body is dropped
 * and only the status is left to check.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

internal interface WaterfallApi {
    /**
     * The placement-id and ad-type headers default to the payload's own values, so callers
     * normally pass only the trace id, event name and payload.
     */
    @Headers(value = ["X-Api-Version: 3"])
    @POST("xmediator/waterfall/{eventName}")
    @Suppress("LongParameterList")
    suspend fun postWaterfall(
        @Header("x3m-trace-id") traceId: String,
        @Path("eventName") eventName: String,
        @Body payload: WaterfallRequest,
        @Header("x3m-placement-id") placementId: String = payload.placementId,
        @Header("x3m-adtype") adType: String = payload.type,
    ): Response<Unit>

    /**
     * Posts to the same endpoint but leaves out the placement and ad type headers.
     */
    @Headers(value = ["X-Api-Version: 3"])
    @POST("xmediator/waterfall/{eventName}")
    suspend fun postWaterfallEvent(
        @Header("x3m-trace-id") traceId: String,
        @Path("eventName") eventName: String,
        @Body payload: WaterfallRequest,
    ): Response<Unit>
}
