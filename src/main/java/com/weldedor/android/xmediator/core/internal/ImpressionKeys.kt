/*
 * Builds setting key names for impression toggles from an ad type and a network.
 */
package com.weldedor.android.xmediator.core.internal

internal object ImpressionKeys {
    /**
     * For example, adType "banner" gives "xmediator_all_networks_sdk_banner_impression_enabled".
     */
    fun allNetworksImpressionEnabledKey(adType: String): String {
        return "xmediator_all_networks_sdk_${adType}_impression_enabled"
    }

    fun impressionDisabledKey(adType: String, network: String): String {
        return "xmediator_${network}_sdk_${adType}_impression_disabled"
    }

    fun impressionEnabledKey(adType: String, network: String): String {
        return "xmediator_${network}_sdk_${adType}_impression_enabled"
    }
}
