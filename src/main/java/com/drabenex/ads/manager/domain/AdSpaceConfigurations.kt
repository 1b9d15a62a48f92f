package com.drabenex.ads.manager.domain

/**
 * Suspending source that returns ad space configurations.
 */
interface AdSpaceConfigurations {
    suspend fun findAll(): List<AdSpaceConfiguration>
}
