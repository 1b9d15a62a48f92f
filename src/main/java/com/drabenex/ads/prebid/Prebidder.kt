package com.drabenex.ads.prebid

import com.drabenex.ads.prebid.domain.RawBid

interface Prebidder {

    /**
     * Used as the key prefix in stats and as the bid's prebidder id.
     */
    val id: String

    /**
     * Disabled prebidders are skipped and produce no bid entry or stats.
     */
    fun isEnabledFor(prebidConfiguration: PrebidConfiguration): Boolean

    /** Make sure that the onBidReceived will be called if there's an exception. */
    fun requestBid(prebidConfiguration: PrebidConfiguration, onBidReceived: (RawBid?) -> Unit)
}
