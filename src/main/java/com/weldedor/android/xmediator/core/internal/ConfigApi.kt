/*
 * Retrofit endpoint that posts a waterfall request. The one-argument overload copies the request's
 * placementId and type into the x3m-placement-id and x3m-adtype headers and delegates to the
 * two-argument form, so callers never pass those headers by hand.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface ConfigApi {

    @POST("xmediator/waterfall")
    @Headers("X-Api-Version: 3")
    suspend fun fetchWaterfall(@Body waterfallRequestDTO: WaterfallRequestDTO): Response<ConfigResponse> =
        fetchWaterfall(
            waterfallRequestDTO = waterfallRequestDTO,
            placementId = waterfallRequestDTO.placementId,
            adType = waterfallRequestDTO.type,
        )

    @POST("xmediator/waterfall")
    @Headers("X-Api-Version: 3")
    suspend fun fetchWaterfall(
        @Body waterfallRequestDTO: WaterfallRequestDTO,
        @Header("x3m-placement-id") placementId: String,
        @Header("x3m-adtype") adType: String,
    ): Response<ConfigResponse>
}
