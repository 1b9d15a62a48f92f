/*
 * Holds an app's id, its version and a Pro flag that defaults to false.
 */
package com.drabenex.ads.metrics

class AppConfiguration(
    val appId: String,
    val appVersion: String,
    val isPro: Boolean = false
)
