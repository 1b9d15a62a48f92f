/*
 * Serves metrics client config from memory, else a local store, else a default, while refreshing
 * from a remote service in coroutines launched at construction and on every get. A refresh needs
 * no refresh in flight and a missing or expired timestamp; success replaces the cache, persists it
 * and adopts its TTL.
 */
package com.drabenex.ads.metrics.infrastructure.tracker

import com.drabenex.ads.metrics.domain.config.MetricsClientConfig
import com.drabenex.ads.metrics.domain.config.MetricsConfigRepository
import com.drabenex.ads.metrics.domain.config.MetricsConfigService
import com.drabenex.ads.metrics.domain.config.MetricsConfigStore
import com.drabenex.xads.logger.AdsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class MetricsClientConfigRepository(
    private val configClient: MetricsConfigService,
    private val localStore: MetricsConfigStore,
    override val coroutineContext: CoroutineContext,
    private val timeSupplier: () -> Long = { System.currentTimeMillis() }
) : CoroutineScope, MetricsConfigRepository {

    private var cache: MetricsClientConfig? = null
    private var cachedInstant: Long? = null
    private var refreshing = false
    private var cacheDuration = DEFAULT_TTL

    init {
        launch {
            refresh()
        }
    }

    override suspend fun get(): MetricsClientConfig {
        launch {
            refresh()
        }
        // Returns before the launched refresh finishes, so a caller sees the old or fallback
        // value.
        return cache ?: localStore.get() ?: MetricsClientConfig()
    }

    private fun cacheIsInvalid() = cachedInstant == null || isCacheExpired()

    private fun isCacheExpired() = timeSupplier() - cachedInstant!! >= cacheDuration

    private suspend fun refresh() {
        if (shouldRefresh()) {
            try {
                refreshing = true
                // While fetching, get reads through to the local store instead of the stale cache.
                cache = null
                val config = configClient.get()
                cache = config
                cacheDuration = config.ttl
                localStore.put(config)
            } catch (t: Throwable) {
                AdsLogger.error(
                    "Metrics",
                    "Error refreshing configurations",
                    t
                )
            } finally {
                // Stamped even on failure, so a failed fetch is retried only after the current TTL
                // passes.
                cachedInstant = timeSupplier()
                refreshing = false
            }
        }
    }

    private fun shouldRefresh(): Boolean = !refreshing && cacheIsInvalid()


    companion object {
        // Ten minutes, used until a fetched config supplies its own TTL.
        private const val DEFAULT_TTL = 1000L * 60 * 10
    }
}
