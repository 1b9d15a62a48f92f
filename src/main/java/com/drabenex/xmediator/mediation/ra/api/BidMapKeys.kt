/*
 * Names of the keys under which a bid's price, bidder, creative and size are stored.
 */
package com.drabenex.xmediator.mediation.ra.api

object BidMapKeys {
    const val PRICE_KEY = "hb_pb"
    const val BIDDER_KEY = "hb_bidder"
    const val CREATIVE_UUID_KEY = "ra_uuid"
    const val WIDTH_KEY = "ra_width"
    const val HEIGHT_KEY = "ra_height"
}
