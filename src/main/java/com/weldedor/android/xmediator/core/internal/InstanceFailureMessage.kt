/*
 * Builds, when invoked, a failure log line of the form "(uuid) (pid:id) Failure with error
 * <error>". It takes the uuid from the bidding handler, the id from the partner config and appends
 * the instance error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError

internal class InstanceFailureMessage(
    private val instance: ClientBiddingHandler,
    private val process: PartnerConfig,
    private val error: InstanceError,
) : () -> String {
    override fun invoke(): String = CharMessageBuilder
        .newBuilderWith('(')
        .append(instance.uuid)
        .append(") (pid:")
        .append(process.id)
        .append(") Failure with error ")
        .append(error)
        .toString()
}
