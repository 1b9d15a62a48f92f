// Stand-in for Amazon Publisher Services' DTBAdInterstitialListener (aps-sdk, not served here).
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener extends DTBAdBannerListener {
    void onVideoCompleted(View view);
}
