package com.drabenex.ads.metrics.domain.service

interface ToggleService {

    fun isToggleEnabled(tag: String): Boolean
    val isTrackerTagsPropertiesEnabled: Boolean
    val isTrackerDeviceInfoEnabled: Boolean
}
