/*
 * Builds a failure log line on demand when invoked, naming the instance uuid, partner id and
 * partner name before the error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError

internal class FailureLogMessage(
    private val instance: AdInstance,
    private val instanceInfo: PartnerConfig,
    private val error: InstanceError
) : () -> String {
    override fun invoke(): String =
        "(${instance.uuid}) (pid:${instanceInfo.id}) ${instanceInfo.name}: Failure with error $error"
}
