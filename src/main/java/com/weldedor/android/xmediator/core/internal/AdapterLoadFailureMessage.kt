/*
 * Builds, on demand, a log line for an adapter that failed to load, naming the handler's uuid, the
 * placement id and the placement, then the load error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter

internal class AdapterLoadFailureMessage(
    private val adapterSource: ClientBiddingHandler,
    private val placement: PartnerConfig,
    private val result: Either<AdapterLoadError, BidderAdapter>,
) : () -> String {
    /**
     * Call only when result is an Either.Error; the cast throws on any other result.
     */
    override fun invoke(): String =
        CharMessageBuilder.newBuilderWith('(')
            .append(adapterSource.uuid)
            .append(") (pid:")
            .append(placement.id)
            .append(") ")
            .append(placement)
            .append(" failed with error ").append((result as Either.Error).error)
            .toString()

}
