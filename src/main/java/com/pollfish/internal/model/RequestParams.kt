package com.pollfish.internal.model

import com.pollfish.builder.Platform

/** The register request's content. */
data class PollfishConfigurationRequestParams(
    val apiKey: String,
    val deviceSpecs: DeviceSpecs,
    val baseParams: BaseParams,
    val offerwall: Boolean,
    val rewardMode: Boolean,
    val platform: Platform,
    val flavour: String,
    val position: Int,
    val rewardInfo: Map<String, String>?,
    val userProperties: Map<String, String>?,
)

/** What every request to the survey server carries. */
data class BaseParams(
    val apiKey: String,
    val advertisingId: String,
    val surveyFormat: String?,
    val surveyId: String?,
    val requestUUID: String?,
    val sdk: Int,
    val debuggable: Boolean,
    val serverTime: String,
    val clickId: String?,
    val status: String,
    val adOptOut: Boolean,
)

/** An event for the survey server: its path, its parameters as JSON, and the base params. */
data class EndpointParams(val endpoint: String, val params: String, val baseParams: BaseParams)

/**
 * A page event ready to send, tagged with the configuration in force when the page raised it.
 */
data class SendToServerParams(val configuration: SdkConfiguration, val endpoint: String, val params: String)

data class FrameworkInfo(
    val sdkName: String,
    val sdkVersion: Int,
    val sdkVersionName: String,
    val flavour: String,
)

/**
 * Connection types, each with the string that stands for it.
 */
enum class ConnectionType(val value: String) {
    CELLULAR_DATA("cellular"), WIFI("wifi")
}
