/*
 * Sends the bid request through the Retrofit client and turns the HTTP response into a ResponseDto
 * or an exception. The request is logged as JSON before the call and the body after a 200, both at
 * info level. Statuses other than 200 end in HttpException, except 204, which raises
 * NoBidException.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.api.http

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.richaudience.infrastructure.api.ApiGateway
import com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request.RequestDto
import com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.response.ResponseDto
import com.drabenex.xmediator.mediation.richaudience.utils.richAudienceExchange
import com.google.gson.Gson

import retrofit2.HttpException

internal class HttpApiGateway(
    private val httpClient: RichAudienceClient
) : ApiGateway {

    private val gson: Gson = Gson()

    @Throws(NoBidException::class)
    override suspend fun retrieveBid(
        requestDto: RequestDto,
        verbose: Boolean
    ): ResponseDto {
        logRequest(requestDto)
        httpClient.retrieveBid(requestDto, verbose).apply {
            // isSuccessful is true only for 200 to 299, so any other status is rejected before its
            // code is checked.
            if (!isSuccessful) {
                throw HttpException(this)
            }

            val result = when (code()) {
                // A null body on a 200 fails at !! with a NullPointerException, which the
                // repository reports under code 0.
                200 -> body().also { logResponse(it) }!!
                204 -> throw NoBidException()
                else -> throw HttpException(this)
            }
            return result
        }
    }

    private fun logRequest(requestDto: RequestDto) {
        log("Bid request: ${gson.toJson(requestDto)}")
    }

    private fun logResponse(responseDto: ResponseDto?) {
        log("Bid response is: ${gson.toJson(responseDto)}")
    }

    private fun log(message: String) {
        XMediatorLogger.info(Category.richAudienceExchange) { message }
    }
}
