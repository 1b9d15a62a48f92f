// Stand-in for Google Mobile Ads' AdManagerAdView (play-services-ads, not served here): the Ad
// Manager banner, a BaseAdView showing the word "Ad Manager" at the first of its sizes.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context, "Ad Manager");
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes.length > 0) adSize = adSizes[0];
    }

    public void loadAd(AdManagerAdRequest request) {
        load(request);
    }
}
