/*
 * Implements EcpmService by forwarding the ad unit, DFP waterfall and optional prebid eCPM
 * unchanged to MetricsAPI.getWaterfallFor.
 */
package com.drabenex.ads.google.utils

import com.drabenex.ads.metrics.MetricsAPI

class XMetricEcpmService : EcpmService {
    override fun getEcpmNetworks(
        adUnit: String,
        dfpWaterfall: List<String>,
        prebidEcpm: Float?
    ):
            List<MetricsAPI.EcpmMatchResponse> {
        return MetricsAPI.getWaterfallFor(adUnit, dfpWaterfall, prebidEcpm)
    }
}
