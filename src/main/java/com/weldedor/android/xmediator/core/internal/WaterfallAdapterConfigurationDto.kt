/*
 * Holds one waterfall instance as Gson parses it from server JSON and converts it to the domain
 * RecordEntity. The conversion turns the timeout from milliseconds into a Duration and the mode
 * string into a BiddingType.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName
import kotlin.time.Duration.Companion.milliseconds

internal data class WaterfallAdapterConfigurationDto(
    @SerializedName("id") private val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("classname") private val className: String,
    @SerializedName("params") private val params: Map<String, Any>,
    @SerializedName("ecpm") private val ecpm: Float,
    @SerializedName("timeout") private val timeout: Long,
    @SerializedName("confidence") private val confidence: Int,
    @SerializedName("notify_params") private val notifyParams: Map<String, Any>?,
    @SerializedName("mode") private val mode: String?,
    @SerializedName("viewability_config") private val viewabilityConfig: ViewabilityConfig?
) {
    fun toDomain(): RecordEntity {
        // Copying the properties into locals lets the compiler smart-cast them for the null checks
        // below.
        val mode = mode
        val viewability = viewabilityConfig

        return RecordEntity(
            id = id,
            name = name,
            className = className,
            params = params,
            ecpm = ecpm,
            timeout = timeout.milliseconds,
            confidence = confidence,
            notifyParams = notifyParams,
            mode = if (mode.isNullOrBlank()) {
                // A null, empty or whitespace-only mode means plain mediation.
                BiddingType.MEDIATION
            } else {
                // Any other string must match a key exactly, e.g. "client_bidding". An unknown
                // value throws and aborts the whole conversion.
                BiddingType.AdModeParser.fromKey(mode)
            },
            viewabilityConfiguration = viewability?.toConfig()
        )
    }
}
