/*
 * Retrofit definition of the bid endpoint: a POST to x3m/ under the configured base URL, with the
 * RequestDto as the body and verbose as a query parameter. It returns the raw Response so callers
 * can check its status.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.api.http

import com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request.RequestDto
import com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.response.ResponseDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

internal interface RichAudienceClient {

    @POST(
        "x3m/"
    )
    suspend fun retrieveBid(
        @Body request: RequestDto,
        @Query("verbose") verbose: Boolean
    ): Response<ResponseDto>
}
