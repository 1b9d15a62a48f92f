// Stand-in for Amazon Publisher Services' AdRegistration (com.amazon.android:aps-sdk, not served
// here): registers the app key; logging, testing and the MRAID policy are kept for a reader.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    private static boolean logging;
    private static boolean testing;
    private static MRAIDPolicy mraidPolicy = MRAIDPolicy.AUTO_DETECT;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey);
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized String getAppKey() {
        return instance == null ? null : instance.appKey;
    }

    /**
     * The flag is only stored here; unlike the SDK, this stub writes no log output when logging is
     * enabled.
     */
    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static boolean isTestMode() {
        return testing;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static MRAIDPolicy getMRAIDPolicy() {
        return mraidPolicy;
    }
}
