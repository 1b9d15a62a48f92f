/*
 * Value holder for a waterfall instance; base eCPM and id default to null.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

data class InstanceInformation(
    val name: String,
    val classname: String,
    val ecpm: Float,
    val baseEcpm: Float? = null,
    val id: String? = null
)
