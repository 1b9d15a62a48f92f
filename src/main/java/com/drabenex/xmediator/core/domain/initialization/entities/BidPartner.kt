/*
 * A partner that bids on a slot, with its own params.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

data class BidPartner(
    val id: String,
    val name: String,
    val params: Map<String, Any>,
)
