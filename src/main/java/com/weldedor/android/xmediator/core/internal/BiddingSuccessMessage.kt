/*
 * Builds, only when invoked, a log line with the placement uuid, partner id, bidding time and
 * tracking name.
 */
package com.weldedor.android.xmediator.core.internal

internal class BiddingSuccessMessage(
    private val placement: ClientBiddingHandler,
    private val source: PartnerConfig,
    private val biddingTime: ElapsedTime,
    private val trackingName: String
) : () -> String {
    override fun invoke(): String {
        return ("(" + placement.uuid + ") (pid:" + source.id + ") Bidding success in " + biddingTime + " ms with tracking name " + trackingName)
    }
}
