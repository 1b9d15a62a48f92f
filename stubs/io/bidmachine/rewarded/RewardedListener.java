// Stand-in for BidMachine's RewardedListener (io.bidmachine.rewarded, not served here).
package io.bidmachine.rewarded;

import io.bidmachine.utils.BMError;

public interface RewardedListener {
    void onAdLoaded(RewardedAd ad);

    void onAdLoadFailed(RewardedAd ad, BMError error);

    void onAdImpression(RewardedAd ad);

    void onAdClicked(RewardedAd ad);

    void onAdExpired(RewardedAd ad);

    void onAdShowFailed(RewardedAd ad, BMError error);

    void onAdClosed(RewardedAd ad, boolean finished);
    void onAdRewarded(RewardedAd ad);
}
