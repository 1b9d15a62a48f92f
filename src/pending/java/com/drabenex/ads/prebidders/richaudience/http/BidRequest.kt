/*
 * Holds the JSON body of a bid request; SerializedName fixes each Gson key apart from the Kotlin
 * property name, so userAgent is sent as "ua".
 */
package com.drabenex.ads.prebidders.richaudience.http

import com.google.gson.annotations.SerializedName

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
