/*
 * Supplies the fixed log message for the circuit breaker's half-open state.
 */
package com.weldedor.android.xmediator.core.internal

internal object HalfOpenCircuitLog : () -> String {
    override fun invoke(): String = "Circuit Breaker state: HalfOpen"
}
