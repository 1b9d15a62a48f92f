/*
 * Names connection types: Wi-Fi, mobile generations 2G to 5G, unknown mobile, or no connection.
 */
package com.weldedor.android.xmediator.core.internal;

public enum NetworkType {
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    MOBILE_UNKNOWN,
    UNAVAILABLE
}
