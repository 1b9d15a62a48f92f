/*
 * Source that suspends until it produces a whole ad manager configuration.
 */
package com.drabenex.ads.manager.domain

interface AdManagerConfigurations {
    suspend fun get(): AdManagerConfiguration
}
