package com.drabenex.tags.utils

/**
 * Logging facade for ad code; every call is accepted and discarded here.
 */
internal object AdsLogger {

    fun e(message: String, ex: Throwable) {
        // Errors are currently not logged.
    }
}
