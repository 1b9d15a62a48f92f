/*
 * Serialized with Gson as the body of the bid POST, each property under its SerializedName key.
 */
package com.drabenex.xmediator.mediation.ra.api.http

import com.google.gson.annotations.SerializedName

/**
 * Only pid and ifa have no defaults. supplyType defaults to "app", gdpr to false and ad_option to
 * 1, and a default Gson leaves the null device fields out of the JSON.
 */
data class BidRequest(
    @SerializedName("pid") var pid: String,
    @SerializedName("supplyType") var supplyType: String = "app",
    @SerializedName("sizes") var sizes: List<Size>? = null,
    @SerializedName("gdpr") var gdpr: Boolean = false,
    @SerializedName("ifa") var ifa: String,
    @SerializedName("ua") var userAgent: String? = null,
    @SerializedName("deviceModel") var deviceModel: String? = null,
    @SerializedName("deviceMake") var deviceMake: String? = null,
    @SerializedName("deviceOSV") var deviceOSV: String? = null,
    @SerializedName("deviceHWK") var deviceHWK: String? = null,
    @SerializedName("ad_option") var adOption: Int = 1
)
