/*
 * When invoked, reports an init-timeout load failure for one adapter request to the instance
 * loader. The elapsed time it gives is the request's full timeout in whole milliseconds, not a
 * measured duration.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class InitTimeoutHandler(
    private val adapterEvents: InstanceLoader,
    private val adapterRequest: RecordEntity
) : () -> Unit {

    override fun invoke() {
        adapterEvents.deliverError(
            WaterfallOutcome.LoadFailure(
                ElapsedTime(adapterRequest.timeout.inWholeMilliseconds),
                AdapterLoadError.InitTimeout,
                adapterRequest
            )
        )
    }
}
