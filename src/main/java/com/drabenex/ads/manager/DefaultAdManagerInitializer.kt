/*
 * Pulls the ad manager configuration from the failure-handling source, and updateConfiguration
 * then stores it in the repository cache.
 */
package com.drabenex.ads.manager

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfigurationsOnFailure
import com.drabenex.ads.manager.domain.AdManagerRepository

class DefaultAdManagerInitializer(
    private val adManagerConfigurations: AdManagerConfigurationsOnFailure,
    private val adManagerRepository: AdManagerRepository
) {
    suspend fun updateConfiguration() {
        val configuration = adManagerConfigurations.get()
        adManagerRepository.setCache(configuration)
    }

    /**
     * Fetches again from the source on each call and leaves the repository cache unchanged.
     */
    suspend fun getConfiguration(): AdManagerConfiguration {
        return adManagerConfigurations.get()
    }
}
