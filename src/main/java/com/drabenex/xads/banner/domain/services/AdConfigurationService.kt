/*
 * Looks up a banner configuration by name, or null when none is found.
 */
package com.drabenex.xads.banner.domain.services

import com.drabenex.xads.banner.domain.model.BannerConfiguration

interface AdConfigurationService {
    fun get(name: String): BannerConfiguration?
}
