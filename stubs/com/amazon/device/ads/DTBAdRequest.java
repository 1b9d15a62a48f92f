// Stand-in for Amazon Publisher Services' DTBAdRequest (aps-sdk, not served here). loadAd answers
// on a background thread: NETWORK_ERROR before AdRegistration.getInstance(...), REQUEST_ERROR
// without sizes, the failure set by StandInAps.failNextLoad, or else a bid for the first size
// (see StandInAps).
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(DTBAdCallback callback) {
        AdError.ErrorCode failure = StandInAps.takeFailure();
        String pricePoint = StandInAps.pricePoint();
        List<DTBAdSize> requested = new ArrayList<>(sizes);
        new Thread(() -> {
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError(AdError.ErrorCode.NETWORK_ERROR, "The SDK is not initialized"));
            } else if (requested.isEmpty()) {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No ad size given"));
            } else if (failure != null) {
                callback.onFailure(new AdError(failure, "Stand-in failure: " + failure));
            } else {
                callback.onSuccess(new DTBAdResponse(requested.get(0), pricePoint));
            }
        }, "aps-stand-in").start();
    }
}
