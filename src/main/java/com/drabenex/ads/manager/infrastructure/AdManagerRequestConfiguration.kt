/*
 * Holds the per-request inputs used when fetching ad manager configuration.
 */
package com.drabenex.ads.manager.infrastructure

internal data class AdManagerRequestConfiguration(
    val gameId: String,
    val userId: Long,
    val tags: Set<String>,
    val isTablet: Boolean
)
