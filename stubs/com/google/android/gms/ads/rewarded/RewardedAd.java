// Stand-in for Google Mobile Ads' RewardedAd (play-services-ads, not served here): load answers
// through StandInAds; show opens the placeholder screen (StandInFullScreenAd), which grants the
// reward when tapped.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class RewardedAd extends StandInFullScreenAd {
    private RewardedAd(ResponseInfo responseInfo) {
        super("Rewarded", responseInfo);
    }

    /**
     * In this stub the context is ignored and the result comes from StandInAds, not from an ad
     * request to Google's servers as in the Mobile Ads SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInAds.load(adUnitId, request, new StandInAds.LoadResult() {
            @Override
            public void loaded(ResponseInfo responseInfo) {
                callback.onAdLoaded(new RewardedAd(responseInfo));
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, RewardedAdLoadCallback callback) {
        load(context, adUnitId, (AdRequest) request, callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showPlaceholder(activity, rewardListener);
    }
}
