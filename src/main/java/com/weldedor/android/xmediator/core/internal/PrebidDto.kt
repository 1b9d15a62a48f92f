/*
 * Builds the serializable record of one prebid attempt from either a client-side or a server-side
 * bid result. Each factory branches on the Either outcome: a success copies the bid data, and an
 * error keeps the bidder id plus an error code while leaving the bid fields empty.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Gson takes each JSON key from SerializedName. All fields are private, so they are read only
 * through serialization and toString. The nullable fields hold whatever a given outcome lacks.
 */
internal data class PrebidDto(
    @SerializedName("id") private val id: String,
    @SerializedName("instance_id") private val instanceId: String?,
    @SerializedName("type") private val type: String?,
    @SerializedName("ecpm") private val ecpm: Float?,
    @SerializedName("params") private val params: Map<String, Any?>,
    @SerializedName("latency") private val latency: Long?,
    @SerializedName("error") private val error: String?,
) {
    override fun toString(): String =
        "PrebidDTO(id=$id, instanceId=$instanceId, type=$type, ecpm=$ecpm, params=$params, latency=$latency, error=$error)"

    companion object {
        /**
         * A client result always reports the slot's instance id and type, whether the bid
         * succeeded or failed, and it keeps latency on both branches.
         */
        fun fromClientResult(clientResult: ClientBidResult): PrebidDto = with(clientResult) {
            when (val response = value) {
                is Either.Success -> PrebidDto(
                    id = configuration.bidderId,
                    instanceId = configuration.bidSlot.instanceId,
                    type = configuration.bidSlot.bidType?.name?.lowercase(Locale.US),
                    ecpm = response.value.ecpm,
                    params = response.value.params,
                    latency = latency.millis,
                    error = null
                )
                is Either.Error -> PrebidDto(
                    id = configuration.bidderId,
                    instanceId = configuration.bidSlot.instanceId,
                    type = configuration.bidSlot.bidType?.name?.lowercase(Locale.US),
                    ecpm = null,
                    params = emptyMap(),
                    latency = latency.millis,
                    error = response.error.toErrorCode()
                )
            }
        }

        /**
         * A server result never carries an instance id, type or ecpm; only the bidder id, params
         * and timing are copied from it.
         */
        fun fromServerResult(serverResult: ServerBidResult): PrebidDto = with(serverResult) {
            when (val result = value) {
                is Either.Success -> PrebidDto(
                    id = configuration.bidderId,
                    instanceId = null,
                    type = null,
                    ecpm = null,
                    params = result.value.params,
                    latency = latency.millis,
                    error = null
                )
                is Either.Error -> PrebidDto(
                    id = configuration.bidderId,
                    instanceId = null,
                    type = null,
                    ecpm = null,
                    params = emptyMap(),
                    latency = null,
                    error = result.error.toErrorCode()
                )
            }
        }
    }
}
