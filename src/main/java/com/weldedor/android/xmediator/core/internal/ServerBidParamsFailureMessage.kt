/*
 * Builds a failure log line shaped "(uuid) (pid:configId) Failed to get server bid params. Error:
 * message" from the instance, bid request and error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError

internal class ServerBidParamsFailureMessage(
    private val instance: AdInstance,
    private val bidRequest: BidRequest,
    private val error: InstanceError,
) : () -> String {
    override fun invoke(): String = buildString {
        append('(')
        append(instance.uuid)
        append(") (pid:")
        append(bidRequest.config.id)
        append(") Failed to get server bid params. Error: ")
        append(error.message)
    }
}
