// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAd.
package com.applovin.sdk;

/**
 * In the AppLovin SDK, AppLovinAd is an interface rather than a final class.
 */
public final class AppLovinAd {
    private static long nextId = 1;
    private final long adIdNumber;
    private final String zoneId;

    AppLovinAd(String zoneId) {
        synchronized (AppLovinAd.class) {
            adIdNumber = nextId++;
        }
        this.zoneId = zoneId;
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }

    public String getZoneId() {
        return zoneId;
    }
}
