/*
 * Fetches the configuration for the given keys from the repository and stores it in the shared
 * cache that the waterfall lookup reads.
 */
package com.drabenex.ads.metrics.domain.ecpm.service

import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.ecpm.repository.CachedEcpmConfiguration
import com.drabenex.ads.metrics.domain.ecpm.repository.ECpmConfigurationRepository

class EcpmConfigurationService(
    private val configurationRepository: ECpmConfigurationRepository,
    private val cachedECpmConfiguration: CachedEcpmConfiguration,
    private val crashLogger: CrashLogger
) {
    suspend fun initialize(adUnits: Set<String>) {
        try {
            cachedECpmConfiguration.put(configurationRepository.getWaterfall(adUnits))
        } catch (e: Exception) {
            crashLogger.logError(e)
        }
    }
}
