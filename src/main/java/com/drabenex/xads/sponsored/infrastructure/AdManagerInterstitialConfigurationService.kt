/*
 * Serves interstitial configurations by looking the space name up in AdManagerAPI's interstitial
 * configuration table and converting the entry; a null lookup stays null after conversion.
 */
package com.drabenex.xads.sponsored.infrastructure

import com.drabenex.ads.AdManagerAPI
import com.drabenex.xads.sponsored.domain.model.FullscreenConfiguration
import com.drabenex.xads.sponsored.domain.service.AdConfigurationService

internal class AdManagerInterstitialConfigurationService : AdConfigurationService {
    override fun get(spaceName: String): FullscreenConfiguration? =
        AdManagerAPI.interstitialConfiguration[spaceName].toFullscreenConfiguration()
}
