/*
 * Carries app state for a ConfigRequest; every field except visibility may be null.
 */
package com.weldedor.android.xmediator.core.internal

internal data class AppStatus(
    val visibility: String,
    val readyPartners: List<String>?,
    val memoryAppUsage: Int?,
    val memoryAppFree: Int?,
    val memoryAppThreshold: Int?,
    val anrTotal: Int?,
    val crashTotal: Int?,
)
