/*
 * Transport-level contract that sends a RequestDto and returns the parsed ResponseDto, signalling
 * a no-bid answer by throwing NoBidException rather than returning a value.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.api

import com.drabenex.xmediator.mediation.richaudience.infrastructure.api.http.NoBidException
import com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request.RequestDto
import com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.response.ResponseDto

internal interface ApiGateway {

    @Throws(NoBidException::class)
    suspend fun retrieveBid(
        requestDto: RequestDto,
        verbose: Boolean
    ): ResponseDto
}
