/*
 * Holds one prebid result: a name, its eCPM as a Float and a map of targeting key-values.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen

data class PrebidResponse(
    val name: String,
    val ecpm: Float,
    val targeting: Map<String, Any>
)
