/*
 * Names the ad unit and mediator a banner uses, plus prebid keys, none by default.
 */
package com.drabenex.xads.sponsored.domain.model

data class BannerConfiguration(
    val adUnit: String,
    val mediator: String,
    val prebidKeys: Map<String, String> = emptyMap()
) {
    companion object {
        val empty = BannerConfiguration("", "")
    }
}
