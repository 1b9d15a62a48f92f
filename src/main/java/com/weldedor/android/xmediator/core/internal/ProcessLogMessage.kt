/*
 * Builds on demand a log line tagged with the handler's uuid and config id, then the config.
 */
package com.weldedor.android.xmediator.core.internal

internal class ProcessLogMessage(private val owner: ServerBiddingHandler, private val processInfo: PartnerConfig) : () -> String{

    override fun invoke(): String {
        return CharMessageBuilder.newBuilderWith('(').append(owner.uuid).append(") (pid:").append(processInfo.id).append(") ").append(processInfo).toString()
    }
}
