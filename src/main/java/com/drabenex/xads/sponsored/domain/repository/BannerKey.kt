package com.drabenex.xads.sponsored.domain.repository

import com.drabenex.xads.sponsored.domain.model.BannerConfiguration

/**
 * With this class we identify [BannerView] grouping by their space name and the configuration used by them.
 */
data class BannerKey(val spaceName: String, val configuration: BannerConfiguration) {
}
