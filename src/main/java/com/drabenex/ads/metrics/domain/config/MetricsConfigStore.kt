/*
 * Suspending storage that saves a configuration with put and reads it back with get, which may
 * yield null.
 */
package com.drabenex.ads.metrics.domain.config

interface MetricsConfigStore {

    suspend fun put(conf: MetricsClientConfig)

    suspend fun get(): MetricsClientConfig?

}
