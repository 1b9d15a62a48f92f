/*
 * Contract for asking whether a named toggle or either tracker feature is enabled.
 */
package com.drabenex.ads.metrics.domain.service

interface ToggleService {

    fun isToggleEnabled(tag: String): Boolean
    fun isTrackerTagsPropertiesEnabled(): Boolean
    fun isTrackerDeviceInfoEnabled(): Boolean
}
