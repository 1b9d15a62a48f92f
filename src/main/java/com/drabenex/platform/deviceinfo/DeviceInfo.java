/*
 * Reports device facts as strings: locale parts, OS version, manufacturer and model, network
 * connection type, carrier name and platform. The constructor fetches connectivity and telephony
 * services once from the application context, and later calls reuse them. Connection type first
 * checks for a connected active network, then maps its type to a label.
 */
package com.drabenex.platform.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {

    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    public DeviceInfo(Activity activity) {

        Context appContext = activity.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * For a default locale of English in the United States this gives "en_US", while getLanguage
     * gives "en" and getRegionModifier gives "US".
     */
    public String getLocale() {

        return Locale.getDefault().toString();
    }

    public String getLanguage() {

        return Locale.getDefault().getLanguage();
    }

    public String getRegionModifier() {

        return Locale.getDefault().getCountry();
    }

    public String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        // Manufacturer and model are joined by one space.
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    public String getConnectionType() {

        // isConnected runs first, so getActiveConnectionType reads the active network only when
        // one exists; otherwise the result is "None".
        return isConnected() ? getActiveConnectionType() : "None";
    }

    private boolean isConnected() {

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private String getActiveConnectionType() {

        int type = connectivityManager.getActiveNetworkInfo().getType();
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return "Cellular";

            // WiMAX is reported as "WiFi"; any type not listed falls to "Unknown".
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                return "WiFi";

            case ConnectivityManager.TYPE_ETHERNET:
                return "Ethernet";

            default:
                return "Unknown";
        }
    }

    public String getCarrier() {
        return telephonyManager.getNetworkOperatorName();
    }

    public String getPlatform() {
        return "Android";
    }
}
