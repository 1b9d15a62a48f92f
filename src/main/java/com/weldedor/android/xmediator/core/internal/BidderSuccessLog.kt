/*
 * Builds a log line for a successful server-bidding response: the handler's uuid, the partner's id
 * and name, then the result's server params, in the form "(uuid) (pid:id) name: Success with
 * params: ...".
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse

internal class BidderSuccessLog(
    private val logger: ServerBiddingHandler,
    private val bidderInstance: PartnerConfig,
    private val result: Either<AdapterLoadError, ServerBidderAdapterResponse>,
) : () -> String {
    override fun invoke(): String =
        CharMessageBuilder
            .newBuilderWith('(')
            .append(logger.uuid)
            .append(") (pid:")
            .append(bidderInstance.id)
            .append(") ")
            .append(bidderInstance.name)
            .append(": Success with params: ")
            .append((result as Either.Success).value.serverParams)
            .toString()
}
