/*
 * Wraps another AdMediatorStatus so the delegate is queried at most once per ttl window, writing
 * its result to the repository and serving every read from the repository.
 */
package com.drabenex.ads.metrics.infrastructure.service

import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkStatus

class CachedAdMediatorStatus(
    val delegate: AdMediatorStatus,
    val repository: AdNetworkStatusRepository,
    val ttl: Long,
    val currentTimeProvider: () -> Long
) : AdMediatorStatus {

    /**
     * Starts at 0, so the first call refreshes whenever the clock reads more than ttl.
     */
    private var lastUpdateTime: Long = 0

    override fun getNetworksStatus(): List<AdNetworkStatus> {
        if (cacheHasExpired()) {
            updateRepository()
        }

        return repository.find()
    }

    private fun updateRepository() {
        repository.store(delegate.getNetworksStatus())
        // Stamped only after a successful store, so a throwing delegate leaves the cache expired
        // and the next call retries.
        lastUpdateTime = currentTimeProvider()
    }

    /**
     * Strictly greater: with ttl 1000 and last update 5000, a call at 6000 still reads the cache,
     * 6001 refreshes.
     */
    private fun cacheHasExpired(): Boolean = currentTimeProvider() - lastUpdateTime > ttl
}
