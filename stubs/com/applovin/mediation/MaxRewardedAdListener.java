// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxRewardedAdListener.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    @Deprecated
    void onRewardedVideoStarted(MaxAd ad);

    @Deprecated
    void onRewardedVideoCompleted(MaxAd ad);
}
