// Stand-in for Ogury's OguryOptinVideoAdListener (com.ogury.ed, not served here).
package com.ogury.ed;

public interface OguryOptinVideoAdListener extends OguryInterstitialAdListener {
    void onAdRewarded(OguryReward reward);
}
