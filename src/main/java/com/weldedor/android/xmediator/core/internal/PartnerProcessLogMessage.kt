/*
 * Builds, only when invoked, a log line tagging a partner process with the handler's uuid and the
 * process id, followed by the process's string form.
 */
package com.weldedor.android.xmediator.core.internal

internal class PartnerProcessLogMessage(private val sdk: ClientBiddingHandler, private val process: PartnerConfig) : () -> String {
    override fun invoke(): String {
        return with(StringBuilder()) {
            append("(")
            append(sdk.uuid)
            append(") (pid:")
            append(process.id)
            append(") ")
            append(process)
            toString()
        }
    }

}
