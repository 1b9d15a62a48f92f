/*
 * Builds a bid-success log line only when invoked, so the text is made only if the logger asks for
 * it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal class BidSuccessLogLambda(
    private val adapter: ClientBiddingHandler,
    private val partner: PartnerConfig,
    private val response: Either<AdapterLoadError, BidderAdapterResponse>,
) : () -> String {

    override fun invoke(): String {
        // The cast requires response to be an Either.Success; an Either.Error here would throw
        // ClassCastException when the message is built.
        val bidResponse = (response as Either.Success).value
        return "(${adapter.uuid}) (pid:${partner.id}) Success with CPM ${bidResponse.ecpm}"
    }
}
