/*
 * Adapts AdManagerAPI banner configurations to the domain BannerConfiguration. get reads the named
 * AdConfiguration, and the nullable-receiver extension copies its adUnit, mediator and prebidKeys,
 * so a null lookup result passes through as null.
 */
package com.drabenex.xads.banner.infrastructure

import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.AdManagerAPI.AdConfiguration
import com.drabenex.xads.banner.domain.model.BannerConfiguration
import com.drabenex.xads.banner.domain.services.AdConfigurationService

internal class AdManagerConfigurationService : AdConfigurationService {
    override fun get(name: String): BannerConfiguration? = AdManagerAPI.bannerConfiguration.get(name).toBannerConfiguration()
}

private fun AdConfiguration?.toBannerConfiguration(): BannerConfiguration? = this?.let {
    BannerConfiguration(this.adUnit, this.mediator, this.prebidKeys)
}
