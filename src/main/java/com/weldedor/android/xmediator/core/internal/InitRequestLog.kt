/*
 * Builds the init request log message from the request's string form only when invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal class InitRequestLog(private val request: InitializationRequest) : () -> String {
    override fun invoke(): String =
        StringBuilderFactory
            .start("Init request: ")
            .append(request)
            .toString()
}
