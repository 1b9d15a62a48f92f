/*
 * Bid outcome for a prebidder that produced no bid, flagging whether it timed out.
 */
package com.drabenex.ads.prebid.domain

class FailureBid(
    override val prebidderId: String,
    override val timeElapsed: Long,
    val timeout: Boolean
) : Bid()
