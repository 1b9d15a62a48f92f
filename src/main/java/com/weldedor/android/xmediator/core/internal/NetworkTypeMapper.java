/*
 * Classifies an Android NetworkInfo as unavailable, WiFi or a mobile generation, and returns the
 * result as a connection-type map through toConnectionTypeMap.
 */
package com.weldedor.android.xmediator.core.internal;

import android.net.NetworkInfo;

import java.util.Map;

public final class NetworkTypeMapper {
    public static Map<String, String> toConnectionType(NetworkInfo info) {
        NetworkType networkType;
        // No network info is reported as UNAVAILABLE.
        if (info == null) {
            networkType = NetworkType.UNAVAILABLE;
        } else {
            int type = info.getType();
            // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI; any other type is
            // reported as MOBILE_UNKNOWN.
            if (type != 0) {
                if (type != 1) {
                    networkType = NetworkType.MOBILE_UNKNOWN;
                } else {
                    networkType = NetworkType.WIFI;
                }
            } else if (info.getSubtype() == 18) {
                networkType = NetworkType.WIFI;
            } else {
                int subtype = info.getSubtype();
                NetworkType networkType2 = NetworkType.MOBILE_UNKNOWN;
                switch (subtype) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 11:
                    case 12:
                    case 14:
                    case 16:
                        networkType2 = NetworkType.MOBILE_2G;
                        break;
                    case 3:
                    case 8:
                    case 9:
                    case 10:
                    case 15:
                    case 17:
                        networkType2 = NetworkType.MOBILE_3G;
                        break;
                    // Subtype 13 is NETWORK_TYPE_LTE.
                    case 13:
                        networkType2 = NetworkType.MOBILE_4G;
                        break;
                    default:
                        // Subtype 20 is NETWORK_TYPE_NR and becomes MOBILE_5G; any other unlisted
                        // subtype, such as 0, keeps the MOBILE_UNKNOWN default.
                        if (info.getSubtype() == 20) {
                            networkType2 = NetworkType.MOBILE_5G;
                            break;
                        }
                        break;
                }
                networkType = networkType2;
            }
        }
        return ConnectionTypeMapKt.toConnectionTypeMap(networkType);
    }
}
