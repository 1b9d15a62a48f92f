/*
 * Error-reporting contract; log is a no-op by default, so implementers must only supply logError.
 */
package com.drabenex.ads.metrics.domain

interface CrashLogger {

    fun log(message: String) = Unit

    fun logError(e: Exception)

}
