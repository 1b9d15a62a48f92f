/*
 * Classifies the device's current network connection into a ConnectionType and keeps the result in
 * connectionType. retrieve checks in order for a missing connectivity service, a disconnected
 * active network, a connected Wi-Fi network and then a connected mobile network, whose subtype
 * picks the generation. Any other outcome yields UNKNOWN. The value is a snapshot that changes
 * only when retrieve is called again.
 */
package com.drabenex.ads.metrics.domain.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS

class ConnectionInfoRetriever {

    /**
     * Starts as UNKNOWN and is written only by retrieve.
     */
    var connectionType: ConnectionType = ConnectionType.UNKNOWN
        private set

    fun retrieve(context: Context) {
        val connectivityManager: ConnectivityManager? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager == null) {
            connectionType = ConnectionType.UNKNOWN
            return
        }

        // An active network that exists but is not connected means UNKNOWN; a null active network
        // falls through to the Wi-Fi and mobile checks.
        if (connectivityManager.activeNetworkInfo?.takeUnless { it.isConnected } != null) {
            connectionType = ConnectionType.UNKNOWN
            return
        }

        // Wi-Fi wins over mobile when both report connected.
        if (getWifiNetworkInfo(connectivityManager) != null) {
            connectionType = ConnectionType.WIFI
            return
        }

        // Example: a connected mobile network with subtype LTE or HSPAP yields FOUR_G, while HSPA
        // yields THREE_G; subtypes not listed give MOBILE.
        getMobileNetworkInfo(connectivityManager)?.also { mobileNetworkInfo ->
            connectionType = when (mobileNetworkInfo.subtype) {
                NETWORK_TYPE_UMTS,
                NETWORK_TYPE_HSDPA,
                NETWORK_TYPE_HSUPA,
                NETWORK_TYPE_HSPA -> ConnectionType.THREE_G
                NETWORK_TYPE_EDGE,
                NETWORK_TYPE_GPRS,
                NETWORK_TYPE_CDMA,
                NETWORK_TYPE_1xRTT,
                NETWORK_TYPE_IDEN -> ConnectionType.TWO_G
                NETWORK_TYPE_LTE,
                NETWORK_TYPE_HSPAP -> ConnectionType.FOUR_G
                NETWORK_TYPE_EVDO_0,
                NETWORK_TYPE_EVDO_A,
                NETWORK_TYPE_EVDO_B,
                NETWORK_TYPE_EHRPD -> ConnectionType.THREE_G
                else -> ConnectionType.MOBILE
            }
            return
        }

        // Reached when neither Wi-Fi nor mobile is connected.
        connectionType = ConnectionType.UNKNOWN
    }

    /**
     * Both lookups return null unless that network type is currently connected.
     */
    private fun getMobileNetworkInfo(connectivityManager: ConnectivityManager): NetworkInfo? {
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.takeIf { it.isConnected }
    }

    private fun getWifiNetworkInfo(connectivityManager: ConnectivityManager): NetworkInfo? {
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.takeIf { it.isConnected }
    }
}
