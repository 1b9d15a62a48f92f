package com.drabenex.android.xmediator.unityproxy.dto

/**
 * Why an instance of the waterfall failed, as handed to the Unity proxy.
 */
data class InstanceErrorDto(
    val type: String,
    val message: String?
)
