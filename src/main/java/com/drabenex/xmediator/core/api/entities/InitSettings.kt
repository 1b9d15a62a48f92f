package com.drabenex.xmediator.core.api.entities

/**
 * How the app starts the SDK: [test] asks for test ads, [verbose] logs to logcat, and
 * [placementIds] are the placements the app will use.
 */
data class InitSettings(
    val clientVersion: String? = null,
    val test: Boolean = false,
    val verbose: Boolean = false,
    val placementIds: Set<String> = emptySet(),
    val userProperties: UserProperties? = null,
    val consentInformation: ConsentInformation? = null,
)
