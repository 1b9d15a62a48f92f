/*
 * Serves banner configurations by looking the name up in AdManagerAPI's banner configuration table
 * and converting the entry; a null lookup stays null after conversion.
 */
package com.drabenex.xads.sponsored.infrastructure

import com.drabenex.ads.AdManagerAPI
import com.drabenex.xads.sponsored.domain.model.BannerConfiguration
import com.drabenex.xads.sponsored.domain.service.AdConfigurationBannerService

internal class AdManagerConfigurationService : AdConfigurationBannerService {
    override fun get(name: String): BannerConfiguration? =
        AdManagerAPI.bannerConfiguration[name].toBannerConfiguration()
}
