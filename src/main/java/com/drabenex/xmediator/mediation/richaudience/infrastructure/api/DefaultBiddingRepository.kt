/*
 * Adapts an ApiGateway to the domain bid lookup: the Request is mapped to a RequestDto and sent
 * with verbose set to true, and the ResponseDto is converted to an RaExchangeBid. Any Exception
 * from those steps is logged as a warning with the slot's bid ID and returned as
 * AdapterLoadError.RequestFailed.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.api

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.richaudience.domain.Request
import com.drabenex.xmediator.mediation.richaudience.domain.entities.response.RaExchangeBid
import com.drabenex.xmediator.mediation.richaudience.domain.repositories.BiddingRepository
import com.drabenex.xmediator.mediation.richaudience.infrastructure.api.http.NoBidException
import com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request.RequestDto
import com.drabenex.xmediator.mediation.richaudience.utils.richAudienceExchange

import retrofit2.HttpException

/**
 * Defaults to a gateway from HttpApiGatewayFactory, which shares one lazily built Retrofit client
 * across instances.
 */
internal class DefaultBiddingRepository(
    private val httpApiGateway: ApiGateway = HttpApiGatewayFactory.createGateway()
) : BiddingRepository {

    override suspend fun getBid(request: Request): Either<AdapterLoadError, RaExchangeBid> {
        return try {
            val responseDto = httpApiGateway.retrieveBid(RequestDto.fromModel(request), true)
            success(responseDto.toRaExchangeBid())
        } catch (throwable: NoBidException) {
            log("NoBidException: ${request.bidSlot.bidID} - no bid")
            error(AdapterLoadError.RequestFailed(1, "no_bid"))
        } catch (throwable: HttpException) {
            log("HttpException: ${request.bidSlot.bidID} - ${throwable.code()} | ${throwable.message}")
            error(AdapterLoadError.RequestFailed(throwable.code(), "HttpException", throwable.message()))
        } catch (throwable: Exception) {
            log("Exception: ${request.bidSlot.bidID} - ${throwable.message}")
            error(AdapterLoadError.RequestFailed(0, "exception", throwable.message))
        }
    }

    private fun log(message: String) {
        XMediatorLogger.warning(Category.richAudienceExchange) { message }
    }
}
