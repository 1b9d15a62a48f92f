/*
 * Formats a lazy log message for a failed webview info lookup, including the exception's message.
 */
package com.weldedor.android.xmediator.core.internal

internal class WebViewInfoErrorMessage(
    private val error: Exception,
) : () -> String {

    override fun invoke(): String = "Error retrieving webview info: ${error.message}"
}
