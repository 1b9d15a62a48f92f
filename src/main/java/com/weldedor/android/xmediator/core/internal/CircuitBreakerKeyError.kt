/*
 * Supplies, when invoked, an error log message that names circuit_breaker as the config source
 * that could not be retrieved.
 */
package com.weldedor.android.xmediator.core.internal

class CircuitBreakerKeyError : () -> String {
    private val source = "circuit_breaker"

    override fun invoke(): String =
        LogBuilder.start("An error occurred while retreiving config ")
            .append(source)
            .toString()
}
