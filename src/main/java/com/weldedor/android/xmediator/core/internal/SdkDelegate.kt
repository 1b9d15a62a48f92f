/*
 * Implements DeviceInfoProvider by forwarding initialize, getConfigMap and close to a
 * ConnectivityMonitor it creates itself.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application

internal class SdkDelegate : DeviceInfoProvider {
    /**
     * Created together with this object, so each SdkDelegate owns its own monitor.
     */
    private val delegate: DeviceInfoProvider = ConnectivityMonitor()

    override fun initialize(application: Application) {
        delegate.initialize(application)
    }

    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, Any?> {
        return delegate.getConfigMap(infoLevel)
    }

    override fun close() {
        delegate.close()
    }
}
