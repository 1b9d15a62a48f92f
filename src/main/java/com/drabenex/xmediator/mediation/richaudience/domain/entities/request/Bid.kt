/*
 * Holds one bidder's name with its parameter map, and converts a BidPartner into that shape.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities.request

import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner

data class Bid(
    val bidder: String,
    val params: Map<String, Any>
)

/**
 * The partner's id becomes bidder, and its params map is passed straight through.
 */
fun BidPartner.toBid() =
    Bid(
        id,
        params
    )
