/*
 * Contract for storing and reading back one whole eCPM configuration.
 */
package com.drabenex.ads.metrics.domain.ecpm.repository

import com.drabenex.ads.metrics.domain.ecpm.model.ECpmConfiguration

interface LocalEcpmConfigurationStore {
    fun put(waterfall: ECpmConfiguration)
    fun get(): ECpmConfiguration
}
