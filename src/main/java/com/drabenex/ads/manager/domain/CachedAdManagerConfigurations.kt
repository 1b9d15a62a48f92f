/*
 * Wraps another configuration source in a CachedValue that starts with a TTL of 10. After each
 * read, it adopts the fetched configuration's own ttl as the cache lifetime.
 */
package com.drabenex.ads.manager.domain

class CachedAdManagerConfigurations(
    private val delegate: AdManagerConfigurations,
    currentTimeProvider: () -> Long
) :
    AdManagerConfigurations {

    private var cache: CachedValue<AdManagerConfiguration> =
        CachedValue<AdManagerConfiguration>(
            initialTtl = 10,
            currentTimeProvider = currentTimeProvider,
            valueProvider = delegate::get
        )

    suspend override fun get(): AdManagerConfiguration {
        val configuration = cache.get()
        // The CachedValue setter ignores non-positive ttl values, so the previous lifetime stays
        // in force.
        cache.ttl = configuration.ttl
        return configuration
    }
}
