/*
 * Lazily builds an init-failure log line; the HTTP error is formatted only when the lambda is
 * invoked.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError

@Suppress("FunctionName")
internal class InitFailedMessage(
    private val error: HttpError
) : () -> String {
    override fun invoke(): String {
        return LogBuilder.start(
            "Init failed with error: "
        ).append(error).toString()
    }
}
