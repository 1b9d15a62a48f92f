/*
 * Maps a domain Device into the device request section that Gson serializes under the annotated
 * keys, copying most values straight from the model.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Device
import com.google.gson.annotations.SerializedName

internal data class DeviceDto(
    @SerializedName("carrier")
    val carrier: String,
    @SerializedName("connectiontype")
    val connectionType: Int,
    @SerializedName("deviceMake")
    val deviceMake: String,
    @SerializedName("deviceModel")
    val deviceModel: String,
    @SerializedName("deviceOSV")
    val deviceOSV: String,
    @SerializedName("orientation")
    val orientation: Int,
    @SerializedName("screenHeight")
    val screenHeight: Int,
    @SerializedName("screenWidth")
    val screenWidth: Int,
    @SerializedName("ua")
    val ua: String,
    @SerializedName("geo")
    val geo: GeoDto?,
    @SerializedName("ip")
    val ip: String?
) {
    companion object {
        /**
         * Sent as connectiontype on every DeviceDto built by fromModel, regardless of the Device
         * passed in.
         */
        private const val DEFAULT_CONNECTION_TYPE = 1

        /**
         * Puts userAgent into ua, uses the fixed connection type 1, and leaves geo and ip null, so
         * those two keys carry no value in requests built here.
         */
        fun fromModel(device: Device): DeviceDto = DeviceDto(
                device.carrier,
                DEFAULT_CONNECTION_TYPE,
                device.deviceMake,
                device.deviceModel,
                device.deviceOSV,
                device.orientation,
                device.screenHeight,
                device.screenWidth,
                device.userAgent,
                null,
                null
            )
    }
}
