/*
 * Gson-mapped show timing record: time to show is always present, while time to close and the
 * error text may be null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

data class ShowDetailsDto(
    @SerializedName("time_to_show")
    val timeToShow: Long,
    @SerializedName("time_to_close")
    val timeToClose: Long?,
    @SerializedName("error")
    val error: String?
) {
    override fun toString(): String =
        "ShowDetailsDto(timeToShow=$timeToShow, timeToClose=$timeToClose, error=$error)"
}
