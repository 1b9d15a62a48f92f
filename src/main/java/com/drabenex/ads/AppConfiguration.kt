/*
 * Immutable value holding an app id and a tablet flag.
 */
package com.drabenex.ads

data class AppConfiguration(
    val appId: String,
    val isTablet: Boolean
)
