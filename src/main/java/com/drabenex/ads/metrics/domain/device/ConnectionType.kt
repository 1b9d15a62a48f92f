package com.drabenex.ads.metrics.domain.device

/**
 * UNKNOWN also covers a missing connectivity service and no connection at all.
 */
enum class ConnectionType {
    UNKNOWN,
    WIFI,
    TWO_G,
    THREE_G,
    FOUR_G,
    MOBILE

    /*
        Android's network type constants used to classify the connection type:

        NETWORK_TYPE_1xRTT 7
        NETWORK_TYPE_CDMA 4
        NETWORK_TYPE_EDGE 2
        NETWORK_TYPE_EHRPD 14
        NETWORK_TYPE_EVDO_0 5
        NETWORK_TYPE_EVDO_A 6
        NETWORK_TYPE_EVDO_B 12
        NETWORK_TYPE_GPRS 1
        NETWORK_TYPE_HSDPA 8
        NETWORK_TYPE_HSPA 10
        NETWORK_TYPE_HSPAP 15
        NETWORK_TYPE_HSUPA 9
        NETWORK_TYPE_IDEN 11
        NETWORK_TYPE_LTE 13
        NETWORK_TYPE_UMTS 3
     */
}
