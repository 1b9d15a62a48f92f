/*
 * Suspending storage for a configuration, whose get returns a nullable result.
 */
package com.drabenex.ads.manager.domain

interface LocalAdManagerConfiguration {
    suspend fun put(adManagerConfiguration: AdManagerConfiguration)
    suspend fun get(): AdManagerConfiguration?
}
