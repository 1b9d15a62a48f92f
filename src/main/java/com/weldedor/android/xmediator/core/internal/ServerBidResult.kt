/*
 * Pairs a server bid configuration with its outcome (an instance error or a bid) and the measured
 * latency.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either

internal data class ServerBidResult(
    val configuration: ServerBidConfiguration,
    val value: Either<InstanceError, ServerBid>,
    val latency: ElapsedTime,
)
