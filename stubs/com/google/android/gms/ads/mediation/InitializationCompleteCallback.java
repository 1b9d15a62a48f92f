// Stand-in for Google Mobile Ads' InitializationCompleteCallback (play-services-ads, not served here): handed to
// Adapter.initialize; the code's adapters call none of its members.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
}
