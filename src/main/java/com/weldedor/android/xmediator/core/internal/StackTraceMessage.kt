/*
 * Lazily formats an exception's stack trace for logging, one frame per line, after a "Stacktrace:
 * " prefix.
 */
package com.weldedor.android.xmediator.core.internal

@Suppress("FunctionName")
internal class StackTraceMessage(
    private val exception: Exception
) : () -> String {
    override fun invoke(): String {
        return StringBuilderFactory.start(
            "Stacktrace: "
        ).append(exception.stackTrace.joinToString("\n")).toString()
    }
}
