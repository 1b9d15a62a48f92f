/*
 * Builds an error log message from the exception's message only when invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal class ErrorLog(private val exception: Exception) : () -> String {
    override fun invoke(): String =
        StringBuilderFactory
            .start("Error: ")
            .append(exception.message)
            .toString()
}
