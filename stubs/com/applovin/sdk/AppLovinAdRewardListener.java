// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdRewardListener.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, java.util.Map<String, String> response);
}
