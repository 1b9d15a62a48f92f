/*
 * Identifies a banner view by space name and its banner configuration.
 */
package com.drabenex.xads.banner.domain.repositories

import com.drabenex.xads.banner.domain.model.BannerConfiguration

data class BannerKey(
    val spaceName: String,
    val configuration: BannerConfiguration
)
