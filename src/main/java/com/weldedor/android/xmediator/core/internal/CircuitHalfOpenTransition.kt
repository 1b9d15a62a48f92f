/*
 * When invoked, logs the change and then moves a waterfall circuit breaker into the half-open
 * state, overwriting whatever state it held before.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class CircuitHalfOpenTransition(private val breaker: CircuitBreakerWaterfallApi) : () -> Unit {
    override fun invoke() {
        XMediatorLogger.debug(Category.circuitBreakerCategory, HalfOpenCircuitLog)
        breaker.circuitState.set(CircuitBreakerWaterfallApi.CircuitState.HalfOpen)
    }
}
