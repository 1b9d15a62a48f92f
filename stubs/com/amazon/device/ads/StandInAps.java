// Not part of Amazon Publisher Services' SDK: the stand-in's own switches, for tests and the
// example. Every bid request of the stand-in (DTBAdRequest.loadAd) answers on a background thread,
// as the SDK does: a bid whose "amznslots" value is "m<width>x<height>p<price point>", with the
// price point set here (a line item's key; the SDK takes them from the publisher's account), or a
// failure once after failNextLoad(...). A request before AdRegistration.getInstance(...) fails.
package com.amazon.device.ads;

public final class StandInAps {
    private static String pricePoint = "1";
    private static AdError.ErrorCode nextFailure;

    private StandInAps() {
    }

    public static synchronized void setPricePoint(String pricePoint) {
        StandInAps.pricePoint = pricePoint;
    }

    /** The next bid request fails with this code, e.g. NO_FILL for no bid. */
    public static synchronized void failNextLoad(AdError.ErrorCode code) {
        nextFailure = code;
    }

    static synchronized String pricePoint() {
        return pricePoint;
    }

    static synchronized AdError.ErrorCode takeFailure() {
        AdError.ErrorCode failure = nextFailure;
        nextFailure = null;
        return failure;
    }
}
