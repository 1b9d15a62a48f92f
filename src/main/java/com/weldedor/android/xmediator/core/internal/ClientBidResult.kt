/*
 * Pairs a bidder's configuration with either its client bid or an instance error, plus the
 * attempt's latency.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either

internal data class ClientBidResult(
    val configuration: BidderInfo,
    val value: Either<InstanceError, ClientBid>,
    val latency: ElapsedTime
)
