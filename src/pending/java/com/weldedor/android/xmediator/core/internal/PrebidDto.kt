package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class PrebidDto(
    @SerializedName("id") private val id: String,
    @SerializedName("instance_id") private val instanceId: String?,
    @SerializedName("type") private val type: String?,
    @SerializedName("ecpm") private val ecpm: Float?,
    @SerializedName("params") private val params: Map<String, Any?>,
    @SerializedName("latency") private val latency: Long?,
    @SerializedName("error") private val error: String?,
) {
    /**
     * Overridden so the class name prints as PrebidDTO instead of the generated data class text.
     */
    override fun toString(): String =
        "PrebidDTO(id=$id, instanceId=$instanceId, type=$type, ecpm=$ecpm, params=$params, latency=$latency, error=$error)"

    companion object {
        fun fromClientResult(clientResult: ClientResult): PrebidDto = with(clientResult) {
            when (response) {
                is Either.Success -> PrebidDto(
                    id = appInfo.id,
                    instanceId = appInfo.instance.instanceId,
                    type = appInfo.instance.bidType?.name?.lowercase(Locale.US),
                    ecpm = response.value.ecpm,
                    params = response.value.params,
                    latency = serviceInfo.latency,
                    error = null
                )
                is Either.Error -> PrebidDto(
                    id = appInfo.id,
                    instanceId = appInfo.instance.instanceId,
                    type = appInfo.instance.bidType?.name?.lowercase(Locale.US),
                    ecpm = null,
                    params = emptyMap(),
                    latency = serviceInfo.latency,
                    error = (response.error as InstanceError).toErrorCode()
                )
            }
        }

        /**
         * Server results carry no instance, type or ecpm; those fields stay null in both branches.
         */
        fun fromServerResult(serverResult: ServerResult): PrebidDto = with(serverResult) {
            when (result) {
                is Either.Success -> PrebidDto(
                    id = appInfo.id,
                    instanceId = null,
                    type = null,
                    ecpm = null,
                    params = result.value.params,
                    latency = serviceInfo.latency,
                    error = null
                )
                is Either.Error -> PrebidDto(
                    id = appInfo.id,
                    instanceId = null,
                    type = null,
                    ecpm = null,
                    params = emptyMap(),
                    latency = null,
                    error = (result.error as InstanceError).toErrorCode()
                )
            }
        }
    }
}
