/*
 * Supplies the current connection type as a string map. initialize registers a broadcast receiver
 * for connectivity changes, and each broadcast rewrites the shared companion field networkInfo,
 * which getConfigMap returns. Until the first broadcast arrives, the map describes an unavailable
 * network.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

internal class ConnectivityMonitor : DeviceInfoProvider {
    private lateinit var application: Application
    private val connectivityReceiver = ConnectivityReceiver()

    /**
     * infoLevel is ignored, so every level gets the same map.
     */
    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, String> {
        return networkInfo
    }

    override fun initialize(application: Application) {
        this.application = application
        application.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun close() {
        // Failures are swallowed, so close does not throw when initialize never ran (the lateinit
        // access throws) or when the receiver was already unregistered.
        try {
            application.unregisterReceiver(connectivityReceiver)
        } catch (e: Exception) {
            // ignore
        }
    }

    class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            connectivityManager?.let {
                // If the connectivity service is unavailable, the previous value stays in place.
                networkInfo = NetworkTypeMapper.toConnectionType(it.activeNetworkInfo)
            }
        }
    }

    companion object {
        /**
         * Kept in the companion because the receiver writes it without a reference to the monitor,
         * so all instances share it and the latest broadcast wins.
         */
        var networkInfo: Map<String, String> =
            NetworkType.UNAVAILABLE.toConnectionTypeMap()
    }
}
