// Stand-in for Amazon Publisher Services' DTBAdView (aps-sdk, not served here): the banner view.
// fetchAd with a bid's info (SDKUtilities.getBidInfo) puts a placeholder in it (a solid view with
// the word "APS") and calls onAdLoaded on the main thread, or onAdFailed for an empty bid info;
// onImpressionFired follows once the view is on a window; a click calls onAdClicked and onAdOpen.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DTBAdView extends FrameLayout {
    private final DTBAdBannerListener listener;
    private boolean impressionPending;
    private boolean destroyed;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (bidInfo == null || bidInfo.isEmpty()) {
                listener.onAdFailed(this);
                return;
            }
            removeAllViews();
            addView(placeholder(getContext(), () -> {
                listener.onAdClicked(this);
                listener.onAdOpen(this);
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(this);
            impressionPending = true;
            reportImpressionIfShown();
        });
    }

    public void destroy() {
        destroyed = true;
        impressionPending = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpressionIfShown();
    }

    private void reportImpressionIfShown() {
        if (!impressionPending || !isAttachedToWindow()) return;
        impressionPending = false;
        listener.onImpressionFired(this);
    }

    static TextView placeholder(Context context, Runnable onClick) {
        TextView placeholder = new TextView(context);
        placeholder.setText("APS");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0xff, 0x99, 0x00));
        placeholder.setTextColor(Color.BLACK);
        placeholder.setOnClickListener(view -> onClick.run());
        return placeholder;
    }
}
