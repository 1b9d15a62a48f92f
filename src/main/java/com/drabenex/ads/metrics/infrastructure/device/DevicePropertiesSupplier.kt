/*
 * Builds a string-keyed property map for the device, reading the identifier and connection type
 * from DeviceMetadata on every call. It turns the connection enum into a short code.
 */
package com.drabenex.ads.metrics.infrastructure.device

import com.drabenex.ads.metrics.domain.UserPropertiesSupplier
import com.drabenex.ads.metrics.domain.device.ConnectionType
import com.drabenex.ads.metrics.domain.device.ConnectionType.FOUR_G
import com.drabenex.ads.metrics.domain.device.ConnectionType.MOBILE
import com.drabenex.ads.metrics.domain.device.ConnectionType.THREE_G
import com.drabenex.ads.metrics.domain.device.ConnectionType.TWO_G
import com.drabenex.ads.metrics.domain.device.ConnectionType.UNKNOWN
import com.drabenex.ads.metrics.domain.device.ConnectionType.WIFI
import com.drabenex.ads.metrics.domain.device.DeviceMetadata

class DevicePropertiesSupplier(
    private val deviceMetadata: DeviceMetadata
) : UserPropertiesSupplier {

    override suspend fun invoke(): Map<String, String> {
        return mapOf(
            "platform" to "a",
            "ifa" to deviceMetadata.getIfa(),
            "connection" to toPropertyValue(deviceMetadata.getConnectionType()),
        )
    }

    /**
     * The when is exhaustive over every ConnectionType, so a new enum constant will not compile
     * until it gets a code here. For example, THREE_G becomes "3g".
     */
    private fun toPropertyValue(connectionType: ConnectionType) = when (connectionType) {
        UNKNOWN -> "u"
        WIFI -> "w"
        MOBILE -> "m"
        TWO_G -> "2g"
        THREE_G -> "3g"
        FOUR_G -> "4g"
    }

}
