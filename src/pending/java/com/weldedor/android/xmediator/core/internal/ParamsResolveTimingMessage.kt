package com.weldedor.android.xmediator.core.internal

internal class ParamsResolveTimingMessage(
    private val adapter: ServerBiddingHandler<*, *>,
    private val loadRequest: BidderConfig,
    private val duration: Duration2
) : () -> String {
    /**
     * The duration's toString is plain millis, so the "ms" suffix supplies the unit.
     */
    override fun invoke(): String =
        "(${adapter.uuid}) (pid:${loadRequest.partnerId}) took $duration ms to resolve params"
}
