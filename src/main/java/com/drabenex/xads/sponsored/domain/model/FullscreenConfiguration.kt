/*
 * Names the ad unit and mediator of a fullscreen ad, plus prebid keys, none by default.
 */
package com.drabenex.xads.sponsored.domain.model

data class FullscreenConfiguration(
    val adUnit: String,
    val mediator: String,
    val prebidKeys: Map<String, String> = emptyMap()
)
