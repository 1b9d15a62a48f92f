/*
 * Converts client bid results into PrebiddingResults, one entry per result in the same order,
 * choosing a success or failure entry by the Either variant. It also maps a bid slot's ad type to
 * a short label for the extras map. That label is included only when the populate-extras toggle is
 * on.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.PrebidResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal fun BidResults.toPrebiddingResults(): PrebiddingResults {
    val results = clientBidResults.map { entry ->
        when (entry.value) {
            is Either.Error<InstanceError> ->
                entry.toFailureResult()

            is Either.Success<ClientBid> ->
                entry.toSuccessResult()
        }
    }
    return PrebiddingResults(results)
}

private fun ClientBidResult.toSuccessResult(): PrebidResult {
    return PrebidResult.SuccessResult(
        bidderName = configuration.bidderName,
        latencyInMillis = latency.asDuration(),
        extras = configuration.bidSlot.toPrebidExtras(),
        bidEcpm = (value as Either.Success<ClientBid>).value.ecpm,
    )
}

private fun ClientBidResult.toFailureResult(): PrebidResult {
    return PrebidResult.FailureResult(
        bidderName = configuration.bidderName,
        latencyInMillis = latency.asDuration(),
        error = (value as Either.Error<InstanceError>).error,
    )
}

internal fun BidSlot.toPrebidExtras(): Map<String, String> {
    val type = when (adType) {
        AdType.REWARDED -> "vid"
        // Interstitials split by bid type: VAST gives "int_vid", any other type gives "int".
        AdType.INTERSTITIAL -> if (bidType == BidType.VAST) "int_vid" else "int"
        AdType.BANNER -> "ban"
        else -> "server"
    }
    // With the toggle on, a banner slot yields {"ad_type" to "ban"}; with it off, every slot
    // yields an empty map.
    return if (XMediatorToggles.isPopulateExtrasEnabled) {
        mapOf("ad_type" to type)
    } else {
        emptyMap()
    }
}
