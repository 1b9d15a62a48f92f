// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinAdView: loadNextAd asks the ad
// service for the zone and shows the placeholder in the view; a tap reports a click.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.drabenex.stubs.ads.Placeholder;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinSdk sdk;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAdClickListener clickListener;

    /**
     * The size argument is ignored here, unlike the SDK, which uses it to size the ad in the view.
     */
    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.sdk = sdk;
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * This listener is stored but never called in this stub, while the SDK reports full-screen
     * opens, closes and leaving the app through it.
     */
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                removeAllViews();
                addView(Placeholder.view(getContext(), "AppLovin", () -> {
                    if (clickListener != null) clickListener.adClicked(ad);
                }));
                if (loadListener != null) loadListener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) loadListener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
