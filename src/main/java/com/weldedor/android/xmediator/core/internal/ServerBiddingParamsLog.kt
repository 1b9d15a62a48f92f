/*
 * Builds the server-bidding log message only when it is invoked, naming the uuid and the partner.
 */
package com.weldedor.android.xmediator.core.internal

internal class ServerBiddingParamsLog(
    private val config: ServerBiddingHandler,
    private val requestInfo: PartnerConfig
) : () -> String {
    override fun invoke(): String =
        "(${config.uuid}) (pid:${requestInfo.id}) Starting retrieving server bidding params with partner ${requestInfo.name}"
}
