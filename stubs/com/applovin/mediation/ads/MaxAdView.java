// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.ads.MaxAdView: loadAd puts the
// placeholder in the view and answers on the main thread with onAdLoaded then onAdDisplayed and
// onAdRevenuePaid (or onAdLoadFailed 204 after StandInAppLovin.failNextLoad()); a tap gives
// onAdClicked.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StandInAppLovin;
import com.drabenex.stubs.ads.Placeholder;
import java.util.HashMap;
import java.util.Map;

/**
 * Extra parameters are kept but never read here; the MAX SDK applies them to its banner requests.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /**
     * This only clears a flag, since this stub never refreshes; MAX banners reload on their own
     * until auto refresh is stopped.
     */
    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            if (StandInAppLovin.takeFailure()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, format, StandInAppLovin.revenue());
            removeAllViews();
            addView(Placeholder.view(getContext(), "MAX " + format, () -> {
                if (listener != null) listener.onAdClicked(ad);
            }));
            if (listener != null) listener.onAdLoaded(ad);
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
