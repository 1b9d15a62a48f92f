/*
 * Holds the latest configuration in memory, starting empty; put replaces it whole and get returns
 * the current one.
 */
package com.drabenex.ads.metrics.domain.ecpm.repository

import com.drabenex.ads.metrics.domain.ecpm.model.ECpmConfiguration

class CachedEcpmConfiguration {
    private var eCpmConfiguration: ECpmConfiguration = ECpmConfiguration(emptyMap())

    fun put(eCpmConfiguration: ECpmConfiguration) {
        this.eCpmConfiguration = eCpmConfiguration
    }

    fun get(): ECpmConfiguration = eCpmConfiguration
}
