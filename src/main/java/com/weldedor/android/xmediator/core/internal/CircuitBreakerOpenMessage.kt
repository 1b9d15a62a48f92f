/*
 * Lambda that always returns the same log text for an open circuit breaker.
 */
package com.weldedor.android.xmediator.core.internal

internal object CircuitBreakerOpenMessage : () -> String {

  override fun invoke(): String = "Circuit Breaker state: Open"
}
