/*
 * Sends errors to AdsLogger, passing the exception's cause rather than the exception itself, and
 * an empty message when it has none.
 */
package com.drabenex.ads.metrics.domain

import com.drabenex.xads.logger.AdsLogger

class LocalCrashLogger : CrashLogger {

    override fun logError(e: Exception) {
        AdsLogger.error(
            tag = "CrashLogger",
            msg = e.message ?: "",
            throwable = e.cause
        )
    }

}
