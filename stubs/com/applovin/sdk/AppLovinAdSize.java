// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdSize.
package com.applovin.sdk;

/**
 * Only these three sizes and no getters here; the SDK's class also has INTERSTITIAL and width and
 * height getters.
 */
public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER", 320, 50);
    public static final AppLovinAdSize LEADER = new AppLovinAdSize("LEADER", 728, 90);
    public static final AppLovinAdSize MREC = new AppLovinAdSize("MREC", 300, 250);

    private final String label;
    private final int width;
    private final int height;

    private AppLovinAdSize(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return label + " " + width + "x" + height;
    }
}
