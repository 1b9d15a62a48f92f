/*
 * Top-level bid request body built from the domain Request. fromModel hands each part of the
 * request to the matching DTO's own fromModel and gathers the results, so the JSON shape comes
 * from those nested DTOs and their Gson key names.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.mediation.richaudience.domain.Request
import com.google.gson.annotations.SerializedName

internal data class RequestDto(
    @SerializedName("app")
    val app: AppDto,
    @SerializedName("banner")
    val banner: BannerDto?,
    @SerializedName("video")
    val video: VideoDto?,
    @SerializedName("bidderRequestId")
    val bidderRequestId: String,
    @SerializedName("bidfloor")
    val bidFloor: Double?,
    @SerializedName("bids")
    val bids: List<BidDto>,
    @SerializedName("device")
    val device: DeviceDto,
    @SerializedName("regulations")
    val regulations: RegulationsDto,
    @SerializedName("supplyType")
    val supplyType: String,
    @SerializedName("user")
    val user: UserDto,
    @SerializedName("x3m")
    val x3m: X3mDto
) {
    companion object {
        /**
         * Banner and video are both derived from the same raeContext, and either can come back
         * null; bidFloor is always sent as 0.0 and supplyType always as "app", whatever the
         * request holds.
         */
        fun fromModel(request: Request) =
            RequestDto(
                AppDto.fromModel(request.app),
                BannerDto.fromModel(request.raeContext),
                VideoDto.fromModel(request.raeContext),
                request.bidRequestId,
                0.0,
                request.bids.map { BidDto.fromModel(it) },
                DeviceDto.fromModel(request.device),
                RegulationsDto.fromModel(request.regulations),
                "app",
                UserDto.fromModel(request.user),
                X3mDto.fromModel(request.bidSlot)
            )
    }
}
