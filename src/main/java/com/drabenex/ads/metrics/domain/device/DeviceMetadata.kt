/*
 * Bundles device facts for metrics: the advertising id from a supplier, Build-based device details
 * and a connection type. fromContext builds the id supplier and a connection snapshot, and the
 * getters only delegate to them.
 */
package com.drabenex.ads.metrics.domain.device

import android.content.Context

class DeviceMetadata(
    private val ifaSupplier: () -> String,
    private val connectionInfoRetriever: ConnectionInfoRetriever,
) {
    private val deviceInformationRetriever = DeviceInformationRetriever()

    fun getIfa(): String = ifaSupplier()

    fun getModel(): String = deviceInformationRetriever.model()

    fun getMaker(): String = deviceInformationRetriever.maker()

    fun getHardwareVersion(): String = deviceInformationRetriever.hardwareVersion()

    fun getOperatingSystemVersion(): String = deviceInformationRetriever.operatingSystemVersion()

    fun getConnectionType(): ConnectionType = connectionInfoRetriever.connectionType

    companion object {
        /**
         * Shared by every instance, so the advertising id fetch starts only once and later
         * fromContext calls reuse its result.
         */
        private val advertisingIdRetriever by lazy { AdvertisingIdRetriever() }

        fun fromContext(context: Context): DeviceMetadata {
            return DeviceMetadata(
                ifaSupplier = buildIfaSupplier(context),
                connectionInfoRetriever = buildConnectionRetriever(context)
            )
        }

        private fun buildIfaSupplier(context: Context): () -> String {
            advertisingIdRetriever.fetchAdvertisingId(context)
            return advertisingIdRetriever.getSupplier()
        }

        private fun buildConnectionRetriever(context: Context): ConnectionInfoRetriever {
            // The connection type is read once here, so getConnectionType reports this snapshot
            // rather than the live state.
            return ConnectionInfoRetriever().also { it.retrieve(context) }
        }
    }
}
