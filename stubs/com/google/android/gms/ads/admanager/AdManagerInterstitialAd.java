// Stand-in for Google Mobile Ads' AdManagerInterstitialAd (play-services-ads, not served here):
// an InterstitialAd loaded with an Ad Manager request.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class AdManagerInterstitialAd extends InterstitialAd {
    private AdManagerInterstitialAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    /**
     * This stub ignores the context, which the SDK's load takes to load the ad; the result comes
     * through StandInAds.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        StandInAds.load(adUnitId, request, new StandInAds.LoadResult() {
            @Override
            public void loaded(ResponseInfo responseInfo) {
                callback.onAdLoaded(new AdManagerInterstitialAd(responseInfo));
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }
}
