// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinIncentivizedInterstitial: preload
// loads a placeholder for the zone; show plays it full screen and, when it is closed, reports the
// video watched, the reward verified and then adHidden.
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.drabenex.stubs.ads.Placeholder;
import java.util.Collections;

public final class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                if (listener != null) listener.adReceived(loaded);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        Placeholder.showFullScreen(context, "AppLovin rewarded",
                () -> {
                    if (displayListener != null) displayListener.adDisplayed(shown);
                    if (videoListener != null) videoListener.videoPlaybackBegan(shown);
                },
                () -> { if (clickListener != null) clickListener.adClicked(shown); },
                () -> {
                    // Closing always reports 100 percent watched and a verified reward here, even
                    // if closed early, unlike the SDK, which reports the percent actually viewed.
                    if (videoListener != null) videoListener.videoPlaybackEnded(shown, 100, true);
                    if (rewardListener != null) rewardListener.userRewardVerified(shown, Collections.emptyMap());
                    if (displayListener != null) displayListener.adHidden(shown);
                });
    }
}
