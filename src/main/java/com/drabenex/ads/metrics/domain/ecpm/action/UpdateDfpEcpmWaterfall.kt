/*
 * Reduces ad unit paths to keys, merging duplicates through the set, and asks the service to load
 * and cache them.
 */
package com.drabenex.ads.metrics.domain.ecpm.action

import com.drabenex.ads.metrics.domain.ecpm.model.getKey
import com.drabenex.ads.metrics.domain.ecpm.service.EcpmConfigurationService

class UpdateDfpEcpmWaterfall(private val ecpmConfigurationService: EcpmConfigurationService) {

    suspend operator fun invoke(adUnits: Set<String>) {
        val keys = adUnits.map { it.getKey() }.toSet()
        ecpmConfigurationService.initialize(keys)
    }
}
