package com.weldedor.android.xmediator.core.internal

/**
 * Converted by toSimpleConfiguration, which drops params, timeout, confidence, mode and
 * viewabilityConfiguration, and maps ecpm to startingEcpm.
 */
internal data class WaterfallAdapterConfiguration(
    val id: String,
    val name: String,
    val classname: String,
    val params: Map<String, Any>,
    val ecpm: Float,
    val timeout: Duration,
    val confidence: Int,
    val notifyParams: Map<String, Any>?,
    val mode: AdMode,
    val viewabilityConfiguration: ViewabilityConfiguration?,
) {
    fun toSimpleConfiguration() = InternalInstanceInformation(
        id = id,
        name = name,
        className = classname,
        startingEcpm = ecpm,
        notifyParams = notifyParams,
    )
}
