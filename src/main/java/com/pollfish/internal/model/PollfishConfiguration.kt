package com.pollfish.internal.model

import com.pollfish.callback.SurveyInfo

/**
 * The survey server's answer to the register request: the survey (none when [surveyInfo] is
 * null), the page showing it and the assets it loads.
 */
data class PollfishConfiguration(
    val clearCache: Boolean,
    val content: String,
    val assets: List<Asset>,
    val videoColor: String,
    val surveyInfo: SurveyInfo?,
    val position: Int,
)

/**
 * What the survey overlay needs: the server's configuration plus device details.
 */
data class PollfishOverlayParams(
    val pollfishConfiguration: PollfishConfiguration,
    val deviceInfo: DeviceInfo,
)

/**
 * Device and SDK details handed to the survey overlay.
 */
data class DeviceInfo(
    val osVersion: Int,
    val locale: String?,
    val host: String,
    val indicatorSide: Int,
    val mediation: Boolean,
    val sdkVersion: Int,
)
