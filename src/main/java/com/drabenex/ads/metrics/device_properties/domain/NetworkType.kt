/*
 * Connection kinds that can be reported for the device.
 */
package com.drabenex.ads.metrics.device_properties.domain

import java.util.Locale

enum class NetworkType {
    WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE_UNKNOWN, UNAVAILABLE
}

/**
 * Builds a one-entry map under connection_type; for example, MOBILE_4G gives mobile_4g.
 */
fun NetworkType.mapOf() = mapOf(Key.CONNECTION_TYPE.key() to name.lowercase(Locale.US))
