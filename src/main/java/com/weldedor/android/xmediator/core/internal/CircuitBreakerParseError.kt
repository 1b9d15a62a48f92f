/*
 * Function object returning an error text that names the failed config, which defaults to
 * circuit_breaker.
 */
package com.weldedor.android.xmediator.core.internal

internal class CircuitBreakerParseError(
    private val configName: String = "circuit_breaker"
) : () -> String {

    override operator fun invoke(): String {
        return "An error occurred while retreiving config " + configName
    }
}
