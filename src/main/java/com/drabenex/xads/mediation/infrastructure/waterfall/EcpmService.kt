/*
 * Declares how eCPM match responses are obtained for an ad unit's DFP waterfall.
 */
package com.drabenex.xads.mediation.infrastructure.waterfall

import com.drabenex.ads.metrics.MetricsAPI

interface EcpmService {
    fun getEcpmNetworks(
        adUnit: String,
        dfpWaterfall: List<String>
    ): List<MetricsAPI.EcpmMatchResponse>
}
