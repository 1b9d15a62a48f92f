/*
 * Two states for whether the app is in the foreground or background.
 */
package com.drabenex.ads.metrics.device_properties.domain

enum class AppVisibility {
    BACKGROUND, FOREGROUND
}
