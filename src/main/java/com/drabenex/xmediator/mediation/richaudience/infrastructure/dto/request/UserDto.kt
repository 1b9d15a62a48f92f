/*
 * Device identifiers of the user, mapped from the domain User and serialized under the keys ifa
 * and ifv.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.User
import com.google.gson.annotations.SerializedName

internal data class UserDto(
    @SerializedName("ifa")
    val ifa: String,
    @SerializedName("ifv")
    val ifv: String
) {
    companion object {
        /**
         * A null ifv becomes an empty string.
         */
        fun fromModel(user: User) =
            UserDto(
                user.ifa,
                user.ifv ?: ""
            )
    }
}
