/*
 * Carries device and screen details as plain values, with every field required and none nullable.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities.request

data class Device(
    val carrier: String,
    val deviceMake: String,
    val deviceModel: String,
    val deviceOSV: String,
    val orientation: Int,
    val screenHeight: Int,
    val screenWidth: Int,
    val userAgent: String
)
