/*
 * Returns each configuration fetched from the wrapped source after saving it through
 * LocalAdManagerConfiguration.
 */
package com.drabenex.ads.manager.domain

class DiskCacheAdManagerConfigurations(
    private val adManagerConfigurations: AdManagerConfigurations,
    private val localAdManagerConfiguration: LocalAdManagerConfiguration
) :
    AdManagerConfigurations {

    override suspend fun get(): AdManagerConfiguration {
        val configuration = adManagerConfigurations.get()
        // The save runs only after a successful fetch, so a failing fetch stores nothing.
        localAdManagerConfiguration.put(configuration)
        return configuration
    }
}
