package com.drabenex.xmediator.core.utils

import java.util.UUID

fun warningMessage(throwable: Throwable): String = "Error: ${throwable.message}"

fun debugMessage(throwable: Throwable): String = throwable.stackTraceToString()

/**
 * A lazy log message. The text is built only if an appender invokes it.
 */
class ErrorLogMessage(private val throwable: Throwable) : () -> String {
    override fun invoke(): String = warningMessage(throwable)
}

class DebugLogMessage(private val throwable: Throwable) : () -> String {
    override fun invoke(): String = debugMessage(throwable)
}

/** The first 8 characters of the UUID, enough to tell apart the ads of one session. */
fun UUID.short(): String = toString().take(8)
