/*
 * Keys of the string map that RaPrebidder builds from each received bid.
 */
package com.drabenex.ads.prebidders.richaudience

object BidMapKeys {
    const val BIDDER_KEY = "hb_bidder"
    const val PRICE_KEY = "hb_pb"

    const val CREATIVE_UUID_KEY = "ra_uuid"

    const val WIDTH_KEY = "ra_width"
    const val HEIGHT_KEY = "ra_height"
}
