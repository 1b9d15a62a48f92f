// Stand-in for Google Mobile Ads' AdView (play-services-ads, not served here): the AdMob banner,
// a BaseAdView showing the word "AdMob".
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, "AdMob");
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        load(request);
    }
}
