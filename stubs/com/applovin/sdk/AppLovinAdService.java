// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdService: a load answers on the main
// thread with a placeholder ad, or with error 204 (no fill) after StandInAppLovin.failNextLoad().
package com.applovin.sdk;

import com.drabenex.stubs.ads.Placeholder;

public final class AppLovinAdService {
    public static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        Placeholder.post(() -> {
            if (StandInAppLovin.takeFailure()) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
