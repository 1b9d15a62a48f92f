/*
 * Holds app identity and version; the pro and tablet flags default to false.
 */
package com.drabenex.builder

data class AppConfiguration(
    val appId: String,
    val appVersion: String,
    val isPro: Boolean = false,
    val isTablet: Boolean = false,
)
