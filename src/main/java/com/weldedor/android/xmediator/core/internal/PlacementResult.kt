/*
 * Carries a placement's waterfall outcome, bid results and optional notifier; isSuccess is true
 * only when the waterfall result is Success.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either

internal class PlacementResult(
    val notifier: LoadResultNotifier?,
    val placement: PlacementInfo,
    val waterfallResult: Either<LoadOutcome, LoadableHolder>,
    val bidResult: BidResults,
) {
    val isSuccess: Boolean
        get() = waterfallResult is Either.Success<*>
}
