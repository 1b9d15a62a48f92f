/*
 * Resolves a banner configuration by name, with null meaning none is available.
 */
package com.drabenex.xads.sponsored.domain.service

import com.drabenex.xads.sponsored.domain.model.BannerConfiguration

interface AdConfigurationBannerService {
    operator fun get(name: String): BannerConfiguration?
}
