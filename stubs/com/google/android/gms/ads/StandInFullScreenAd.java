// Not a Google Mobile Ads class: the stand-in's common part of InterstitialAd and RewardedAd. show
// opens AdActivity, a placeholder screen with a word on it; AdActivity reports shown and
// impression when it opens, the reward (rewarded ads) when its placeholder is tapped, which closes
// it, and dismissed when it closes (back closes it without a reward). An ad shows once; showing it
// again reports a show failure.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInFullScreenAd {
    private static final Map<Integer, StandInFullScreenAd> opening = new HashMap<>();
    private static int lastId;

    final String word;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnUserEarnedRewardListener rewardListener;
    private boolean shown;

    protected StandInFullScreenAd(String word, ResponseInfo responseInfo) {
        this.word = word;
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    protected void showPlaceholder(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            StandInAds.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", StandInAds.DOMAIN));
                }
            });
            return;
        }
        shown = true;
        this.rewardListener = rewardListener;
        int id;
        synchronized (opening) {
            id = ++lastId;
            opening.put(id, this);
        }
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra(AdActivity.EXTRA_AD, id));
    }

    static StandInFullScreenAd take(int id) {
        synchronized (opening) {
            return opening.remove(id);
        }
    }

    void opened() {
        // No sizes are ignored here, unlike the SDK, which throws IllegalArgumentException.
        if (fullScreenContentCallback == null) return;
        fullScreenContentCallback.onAdShowedFullScreenContent();
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdImpression();
    }

    void watched() {
        if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
        });
    }

    void closed() {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
