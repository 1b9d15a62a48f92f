package com.pollfish.internal.model

import com.pollfish.builder.Platform
import com.pollfish.builder.Position

/** The SDK's settings for one initialisation: the public params plus what the SDK adds. */
data class SdkConfiguration(
    val apiKey: String,
    val releaseMode: Boolean,
    val rewardedMode: Boolean,
    val offerwallMode: Boolean,
    val indicatorPosition: Position,
    val indicatorPadding: Int,
    val isOverlay: Boolean,
    val platform: Platform,
    val surveyFormat: String?,
    val surveyId: String?,
    val requestUUID: String?,
    val clickId: String?,
    /** The survey server's base URL. */
    val host: String,
    val indicatorSide: Int,
    val rewardInfo: Map<String, String>?,
    val userProperties: Map<String, String>?,
)
