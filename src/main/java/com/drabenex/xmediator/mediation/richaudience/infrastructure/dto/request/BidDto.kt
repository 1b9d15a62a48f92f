/*
 * Wraps a domain Bid as a Gson-serialized request entry with its bidder and params.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Bid
import com.google.gson.annotations.SerializedName

internal data class BidDto(
    @SerializedName("bidder")
    val bidder: String,
    @SerializedName("params")
    val params: Map<String, Any>
) {
    companion object {
        /**
         * Takes bidder and params unchanged from the model.
         */
        fun fromModel(bid: Bid): BidDto =
            BidDto(
                bid.bidder,
                bid.params
            )
    }
}
