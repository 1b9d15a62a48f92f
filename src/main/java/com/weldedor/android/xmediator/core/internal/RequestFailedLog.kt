/*
 * Formats, when invoked, the log line for a failed HTTP request.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError

internal class RequestFailedLog(
    private val adapter: PlacementAdController,
    private val httpError: HttpError
) : () -> String {

    /**
     * A longName of Banner and the message timeout give "Banner Request Failed - Http error:
     * timeout".
     */
    override fun invoke(): String =
        "${adapter.adType.longName} " +
                "Request Failed - Http error: ${httpError.message}"
}
