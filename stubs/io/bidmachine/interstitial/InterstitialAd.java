// Stand-in for BidMachine's InterstitialAd (io.bidmachine.interstitial, not served here): load of a request that
// won its auction calls onAdLoaded on the main thread (onAdLoadFailed 103 otherwise); show opens a
// full-screen "BidMachine" placeholder and calls onAdImpression; closing it calls
// onAdClosed. Showing an ad not loaded, or a second time, calls onAdShowFailed.
package io.bidmachine.interstitial;

import android.content.Context;

import com.drabenex.stubs.ads.Placeholder;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class InterstitialAd {
    private final Context context;
    private InterstitialListener listener;
    private InterstitialRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public InterstitialAd setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAd load(InterstitialRequest request) {
        this.request = request;
        Placeholder.post(() -> {
            // Without a listener the ad never becomes loaded here, unlike BidMachine.
            if (listener == null) return;
            loaded = request.getAuctionResult() != null;
            if (loaded) listener.onAdLoaded(this);
            else listener.onAdLoadFailed(this, new BMError(103, "No fill"));
        });
        return this;
    }

    public AuctionResult getAuctionResult() {
        return request == null ? null : request.getAuctionResult();
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            if (listener != null) listener.onAdShowFailed(this, new BMError(107, "Ad not loaded"));
            return;
        }
        loaded = false;
        Placeholder.showFullScreen(context, "BidMachine",
                () -> {
                    if (listener != null) listener.onAdImpression(this);
                },
                () -> {
                    if (listener != null) listener.onAdClicked(this);
                },
                () -> {
                    // Always reports finished as true here, however the ad was closed.
                    if (listener != null) listener.onAdClosed(this, true);
                });
    }

    public void destroy() {
        listener = null;
    }
}
