/*
 * Reads the active network on every getInfoMap call, using the ConnectivityManager stored by
 * initialize. The connection type comes from the active network's NetworkInfo, mapped to a
 * NetworkType. When the active network's capabilities can be read, its upstream and downstream
 * bandwidth in kbps are added. Before initialize, or after close, only UNAVAILABLE is reported.
 */
package com.drabenex.ads.metrics.device_properties.device.network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel
import com.drabenex.ads.metrics.device_properties.domain.Key
import com.drabenex.ads.metrics.device_properties.domain.NetworkType
import com.drabenex.ads.metrics.device_properties.domain.PropertyProvider
import com.drabenex.ads.metrics.device_properties.domain.key
import com.drabenex.ads.metrics.device_properties.domain.mapOf

/**
 * The active network read on each call: its connection type and, when known, its link bandwidth in
 * kbps.
 */
internal class NetworkProvider : PropertyProvider {

    private var connectivityManager: ConnectivityManager? = null

    override fun initialize(application: Application) {
        connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    @Suppress("DEPRECATION")
    override fun getInfoMap(infoLevel: InfoLevel): Map<String, Any> {
        // A missing manager (not initialized, closed, or the service was not a
        // ConnectivityManager) gives just the UNAVAILABLE entry.
        val manager = connectivityManager ?: return NetworkType.UNAVAILABLE.mapOf()
        val connection = manager.activeNetworkInfo.toNetworkType().mapOf()
        // With no active network, capabilities come back null, and only the type entry is
        // returned.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return connection
        // Adds the bandwidth values as the platform reports them; they are link estimates, not
        // measurements.
        return connection + mapOf(
            Key.UPSTREAM.key() to capabilities.linkUpstreamBandwidthKbps,
            Key.DOWNSTREAM.key() to capabilities.linkDownstreamBandwidthKbps
        )
    }

    override fun close() {
        connectivityManager = null
    }

    @Suppress("DEPRECATION")
    private fun NetworkInfo?.toNetworkType(): NetworkType = when {
        // Information that is missing or not connected counts as unavailable, whatever its type.
        this == null || !isConnected -> NetworkType.UNAVAILABLE
        type == ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
        // Any type other than Wi-Fi or mobile, such as Ethernet, is reported as MOBILE_UNKNOWN.
        type != ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE_UNKNOWN
        else -> when (subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetworkType.MOBILE_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType.MOBILE_3G
            // IWLAN is counted with LTE as 4G.
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType.MOBILE_4G
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.MOBILE_5G
            else -> NetworkType.MOBILE_UNKNOWN
        }
    }
}
