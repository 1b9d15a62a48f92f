/*
 * Holds one partner's init config as Gson reads it from the JSON keys in the annotations, and
 * converts it to a PartnerConfig.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class PartnerInitDTO(
    @SerializedName("id")
    private val id: String,
    @SerializedName("name")
    private val name: String,
    @SerializedName("classname")
    private val classname: String,
    @SerializedName("params")
    private val params: Map<String, Any>,
    @SerializedName("bid_config")
    private val bidConfig: Map<String, List<BidConfigDto>>?,
    @SerializedName("init_timeout")
    private val initTimeout: Long?,
    @SerializedName("early_init")
    private val earlyInit: Boolean,
    @SerializedName("mode")
    private val mode: String,
) {
    /**
     * Each bid config list is converted item by item under its same key, and a null map stays
     * null. A missing init timeout becomes 5000, and the mode string is parsed by
     * BiddingType.AdModeParser.
     */
    fun toDomain() =
        PartnerConfig(
            id = id,
            name = name,
            className = classname,
            params = params,
            bidConfig = bidConfig?.mapValues { it.value.map { it.toDomain() } },
            initTimeout = initTimeout ?: 5000,
            earlyInit = earlyInit,
            mode = BiddingType.AdModeParser.fromKey(mode),
        )
}
