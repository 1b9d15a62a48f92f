/*
 * Contract for fetching the configuration for a set of ad-unit keys.
 */
package com.drabenex.ads.metrics.domain.ecpm.repository

import com.drabenex.ads.metrics.domain.ecpm.model.ECpmConfiguration

interface ECpmConfigurationRepository {
    suspend fun getWaterfall(adUnits: Set<String>): ECpmConfiguration
}
