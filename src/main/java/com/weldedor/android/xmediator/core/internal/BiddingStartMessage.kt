/*
 * Formats the bidding-start log line only when invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal class BiddingStartMessage(
    private val session: ClientBiddingHandler,
    private val partnerBid: PartnerConfig,
) : () -> String {
    /**
     * Seeded with '(', uuid abc, partner id 7 and name N yield "(abc) (pid:7) Starting bidding
     * with partner N".
     */
    override fun invoke() =
        CharMessageBuilder.newBuilderWith('(')
            .append(session.uuid)
            .append(") (pid:")
            .append(partnerBid.id)
            .append(") Starting bidding with partner ")
            .append(partnerBid.name)
            .toString()
}
