// Stand-in for Google Mobile Ads' BaseAdView (play-services-ads, not served here), the banner
// view behind AdView and AdManagerAdView. A load puts a placeholder in it (a solid view with a
// word on it, of the ad size) and calls onAdLoaded; onAdImpression follows once the view is on a
// window; a click on the placeholder calls onAdClicked and onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    protected AdSize adSize = AdSize.BANNER;
    private final String word;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean impressionPending;
    private boolean destroyed;

    protected BaseAdView(Context context, String word) {
        super(context);
        this.word = word;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Null until a load has served an ad. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Empty in this stub, while the SDK pauses the view's extra processing here.
     */
    public void pause() {
    }

    /**
     * Empty in this stub, while the SDK resumes what pause() stopped.
     */
    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        impressionPending = false;
        removeAllViews();
    }

    protected void load(AdRequest request) {
        StandInAds.load(adUnitId, request, new StandInAds.LoadResult() {
            @Override
            public void loaded(ResponseInfo info) {
                if (destroyed) return;
                responseInfo = info;
                showPlaceholder();
                if (adListener != null) adListener.onAdLoaded();
                impressionPending = true;
                reportImpressionIfShown();
            }

            @Override
            public void failed(LoadAdError error) {
                if (destroyed) return;
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    private void showPlaceholder() {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText(word);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0x1a, 0x73, 0xe8));
        placeholder.setTextColor(Color.WHITE);
        placeholder.setOnClickListener(view -> {
            if (adListener == null) return;
            adListener.onAdClicked();
            adListener.onAdOpened();
        });
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder, new LayoutParams(Math.round(adSize.width * density), Math.round(adSize.height * density)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpressionIfShown();
    }

    private void reportImpressionIfShown() {
        if (!impressionPending || !isAttachedToWindow()) return;
        impressionPending = false;
        if (adListener != null) adListener.onAdImpression();
    }
}
