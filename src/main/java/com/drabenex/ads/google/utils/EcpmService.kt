/*
 * Contract for getting eCPM values that line up, by position, with a waterfall of adapter class
 * names for an ad unit, with an optional prebid eCPM.
 */
package com.drabenex.ads.google.utils

import com.drabenex.ads.metrics.MetricsAPI

interface EcpmService {
    fun getEcpmNetworks(
        adUnit: String,
        dfpWaterfall: List<String>,
        prebidEcpm: Float?
    ): List<MetricsAPI.EcpmMatchResponse>
}
