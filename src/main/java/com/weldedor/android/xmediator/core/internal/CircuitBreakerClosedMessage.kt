/*
 * Function object that always returns a fixed text saying the circuit breaker is closed.
 */
package com.weldedor.android.xmediator.core.internal

internal object CircuitBreakerClosedMessage : () -> String {

    override operator fun invoke() = "Circuit Breaker state: Closed"
}
