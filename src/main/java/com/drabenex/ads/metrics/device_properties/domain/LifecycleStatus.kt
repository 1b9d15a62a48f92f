/*
 * Lifecycle states reported for the app, including an UNKNOWN value.
 */
package com.drabenex.ads.metrics.device_properties.domain

enum class LifecycleStatus {
    CREATED, RESUMED, PAUSED, UNKNOWN
}
