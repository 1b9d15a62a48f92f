/*
 * Retrofit endpoint that POSTs a BidRequest as the body to hb, with bidder and previewMode query
 * parameters.
 */
package com.drabenex.xmediator.mediation.ra.api.http

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface RichAudienceClient {

    @POST("hb?bidder=drabenex")
    suspend fun retrieveBid(@Body request: BidRequest, @Query("previewMode") previewMode: Boolean): BidResponse
}
