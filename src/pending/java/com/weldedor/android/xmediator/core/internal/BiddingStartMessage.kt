package com.weldedor.android.xmediator.core.internal

/**
 * Built only when invoked, giving "(<uuid>) (pid:<partnerId>) Starting bidding with partner
 * <networkName>".
 */
internal class BiddingStartMessage(
    private val session: ClientBiddingHandler,
    private val partnerBid: BidderConfig,
) : () -> String {
    override fun invoke() =
        CharMessageBuilder.newBuilderWith('(')
            .append(session.uuid)
            .append(") (pid:")
            .append(partnerBid.partnerId)
            .append(") Starting bidding with partner ")
            .append(partnerBid.networkName)
            .toString()
}
