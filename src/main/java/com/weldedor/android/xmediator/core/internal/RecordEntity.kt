package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

/**
 * Converted by toSimpleConfiguration, which drops params, timeout, confidence, mode and
 * viewabilityConfiguration, and keeps ecpm.
 */
internal data class RecordEntity(
    val id: String,
    val name: String,
    val className: String,
    val params: Map<String, Any?>,
    val ecpm: Float,
    val timeout: Duration,
    val confidence: Int,
    val notifyParams: Map<String, Any>?,
    val mode: BiddingType,
    val viewabilityConfiguration: ViewabilityConfiguration?,
) {
    /**
     * The simple form's field is named classname, and notifyParams is passed as it is and may be
     * null.
     */
    fun toSimpleConfiguration() = InternalInstanceInformation(
        id = id,
        name = name,
        classname = className,
        ecpm = ecpm,
        notifyParams = notifyParams,
    )
}
