/*
 * Contract for reporting a caught exception, called without suspending.
 */
package com.drabenex.tags.domain.service

interface CrashLogger {
    fun logError(ex: Exception)
}
