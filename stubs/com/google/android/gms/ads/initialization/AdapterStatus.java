// Stand-in for Google Mobile Ads' AdapterStatus (play-services-ads, not served here). State has
// the two values the SDK has, which the code's `when` covers.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    enum State {
        NOT_READY,
        READY
    }

    State getInitializationState();

    String getDescription();

    int getLatency();
}
