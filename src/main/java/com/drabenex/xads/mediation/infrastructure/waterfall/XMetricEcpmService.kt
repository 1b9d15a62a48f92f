/*
 * Answers EcpmService queries by handing the ad unit and DFP waterfall straight to
 * MetricsAPI.getWaterfallFor, with null as the third argument.
 */
package com.drabenex.xads.mediation.infrastructure.waterfall

import com.drabenex.ads.metrics.MetricsAPI

class XMetricEcpmService : EcpmService {

    override fun getEcpmNetworks(adUnit: String, dfpWaterfall: List<String>): List<MetricsAPI.EcpmMatchResponse> =
        MetricsAPI.getWaterfallFor(adUnit, dfpWaterfall, null)
}
