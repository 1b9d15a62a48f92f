/*
 * Looks up the networks cached under the ad unit's key and hands them, with the DFP waterfall and
 * prebid eCPM, to the match processor.
 */
package com.drabenex.ads.metrics.domain.ecpm.action

import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.domain.ecpm.model.getKey
import com.drabenex.ads.metrics.domain.ecpm.repository.CachedEcpmConfiguration
import com.drabenex.ads.metrics.domain.ecpm.service.EcpmMatchProcessor

class GetEcpmWaterfall(private val cachedEcpmConfiguration: CachedEcpmConfiguration) {

    operator fun invoke(
        adUnit: String,
        dfpWaterfall: List<String>,
        prebidEcpm: Float?
    ): List<MetricsAPI.EcpmMatchResponse> {
        // An unknown key or an unloaded cache gives an empty list, not an error.
        val configuredNetworks = cachedEcpmConfiguration.get().waterfallUnits[adUnit.getKey()] ?: emptyList()
        return EcpmMatchProcessor().matchEcpms(configuredNetworks, dfpWaterfall, prebidEcpm)
    }
}
