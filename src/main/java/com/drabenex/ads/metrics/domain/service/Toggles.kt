/*
 * String keys of feature toggles held as compile-time constants; the string value is the key, and
 * it often differs from the property name.
 */
package com.drabenex.ads.metrics.domain.service

@Suppress("ClassName")
internal object Toggles {
    const val adsMetricsDisabled = "metrics_disabled"
    const val ecpmMatchDisabled = "ecpm_match_disabled"
    const val localTrackedEventsConfigEnabled = "local_events_tacker_config_enabled"
    const val trackerTagsPropertiesDisabled = "xads_tracker_tags_properties_disabled"
    const val trackerDeviceInfoDisabled = "xads_tracker_device_info_disabled"
}
