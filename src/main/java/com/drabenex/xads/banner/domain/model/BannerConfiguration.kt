/*
 * Holds the ad unit, mediator and an optional prebid key-value map for one banner.
 */
package com.drabenex.xads.banner.domain.model

data class BannerConfiguration(
        val adUnit: String,
        val mediator: String,
        val prebidKeys: Map<String, String> = emptyMap()
) {
    companion object {
        val empty = BannerConfiguration("", "")
    }
}
