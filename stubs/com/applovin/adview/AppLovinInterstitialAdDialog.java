// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinInterstitialAdDialog (an interface
// there): showAndRender shows the placeholder full screen; it reports adDisplayed, a tap adClicked,
// closing adHidden.
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.drabenex.stubs.ads.Placeholder;

public final class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        Placeholder.showFullScreen(context, "AppLovin",
                () -> { if (displayListener != null) displayListener.adDisplayed(ad); },
                () -> { if (clickListener != null) clickListener.adClicked(ad); },
                () -> { if (displayListener != null) displayListener.adHidden(ad); });
    }
}
