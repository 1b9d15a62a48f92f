// Stand-in for BidMachine's BannerView (io.bidmachine.banner, not served here): load of a request
// that won its auction shows a "BidMachine" placeholder and calls onAdLoaded, then onAdImpression,
// on the main thread; a request without an auction result fails with 103.
package io.bidmachine.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.drabenex.stubs.ads.Placeholder;

import io.bidmachine.utils.BMError;

public class BannerView extends FrameLayout {
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(BannerRequest request) {
        Placeholder.post(() -> {
            // Without a listener nothing loads here, unlike BidMachine.
            if (listener == null) return;
            if (request.getAuctionResult() == null) {
                listener.onAdLoadFailed(this, new BMError(103, "No fill"));
                return;
            }
            addView(Placeholder.view(getContext(), "BidMachine", () -> listener.onAdClicked(this)));
            listener.onAdLoaded(this);
            listener.onAdImpression(this);
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
