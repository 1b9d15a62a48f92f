// Stand-in for Amazon Publisher Services' SDKUtilities (aps-sdk, not served here).
package com.amazon.device.ads;

public final class SDKUtilities {
    private SDKUtilities() {
    }

    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint();
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo();
    }
}
