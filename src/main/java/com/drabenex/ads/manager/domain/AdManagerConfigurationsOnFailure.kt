/*
 * Wraps another configuration source so that any Exception from it becomes a fallback result
 * instead of reaching the caller.
 */
package com.drabenex.ads.manager.domain

class AdManagerConfigurationsOnFailure(
    private val delegate: AdManagerConfigurations,
    private val default: AdManagerConfiguration,
    private val localAdManagerConfiguration: LocalAdManagerConfiguration
) :
    AdManagerConfigurations {

    override suspend fun get(): AdManagerConfiguration {
        return try {
            delegate.get()
        } catch (e: Exception) {
            // The locally stored configuration is tried first; only when that is null is the
            // constructor default returned.
            localAdManagerConfiguration.get() ?: default
        }
    }
}
