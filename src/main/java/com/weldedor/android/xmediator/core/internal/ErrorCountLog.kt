/*
 * Supplies a log message giving the owner's retryCount next to the error code just received.
 */
package com.weldedor.android.xmediator.core.internal

internal class ErrorCountLog(private val owner: CircuitBreakerWaterfallApi, private val errorCode: Int) : () -> String {
    override fun invoke(): String {
        return "currentErrorCount: ${owner.retryCount} - error code received: $errorCode"
    }
}
