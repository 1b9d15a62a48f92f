// Stand-in for BidMachine's BannerListener (io.bidmachine.banner, not served here).
package io.bidmachine.banner;

import io.bidmachine.utils.BMError;

public interface BannerListener {
    void onAdLoaded(BannerView bannerView);

    void onAdLoadFailed(BannerView bannerView, BMError error);

    void onAdImpression(BannerView bannerView);

    void onAdShowFailed(BannerView bannerView, BMError error);

    void onAdClicked(BannerView bannerView);

    void onAdExpired(BannerView bannerView);
}
