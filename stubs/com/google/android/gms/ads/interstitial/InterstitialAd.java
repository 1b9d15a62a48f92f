// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served here): load answers
// through StandInAds; show opens the placeholder screen (StandInFullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    protected InterstitialAd(ResponseInfo responseInfo) {
        super("Interstitial", responseInfo);
    }

    /**
     * This stub never uses the context, which the SDK's load needs; the callback hears on the main
     * thread through StandInAds.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StandInAds.load(adUnitId, request, new StandInAds.LoadResult() {
            @Override
            public void loaded(ResponseInfo responseInfo) {
                callback.onAdLoaded(new InterstitialAd(responseInfo));
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity) {
        showPlaceholder(activity, null);
    }
}
