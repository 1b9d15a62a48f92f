/*
 * Builds the Gson-serialized identifier payload for a bid slot from its bid id. The custom params
 * are always null.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.google.gson.annotations.SerializedName

internal data class X3mDto(
    @SerializedName("x3m_pid") val x3mPid: String,
    @SerializedName("x3m_pubid") val x3mPubId: String,
    @SerializedName("customParams") val customParams: CustomParamsDto?
) {
    companion object {
        /**
         * For the bid id "abc-123", the pid is "abc-123" and the pub id is "abc". A bid id with no
         * '-' gives an empty pub id.
         */
        fun fromModel(bidSlot: BidSlot) = X3mDto(
            x3mPid = bidSlot.bidID,
            x3mPubId = bidSlot.bidID.getPubId(),
            null
        )
    }
}
