/*
 * Gson-mapped bid partner entry with id, name and params keys, copied field for field into the
 * domain BidPartner by toBidPartner.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.google.gson.annotations.SerializedName

internal data class BidPartnerDto(

    @SerializedName("id")
    private val id: String,

    @SerializedName("name")
    private val name: String,

    @SerializedName("params")
    private val params: Map<String, Any>

) {
    internal fun toBidPartner() = BidPartner(
        id = id,
        name = name,
        params = params
    )
}
