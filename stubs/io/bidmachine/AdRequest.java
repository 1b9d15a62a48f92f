// Stand-in for BidMachine's AdRequest (io.bidmachine, not served here): request runs an auction
// on a background thread; it fails before BidMachine.initialize or when StandInBidMachine says so,
// and otherwise wins at StandInBidMachine's price.
package io.bidmachine;

import android.content.Context;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public abstract class AdRequest<SelfType extends AdRequest<SelfType>> {
    public interface AdRequestListener<T> {
        void onRequestSuccess(T request, AuctionResult auctionResult);

        void onRequestFailed(T request, BMError error);

        /**
         * This stub never calls onRequestExpired; BidMachine calls it when a won auction result
         * expires.
         */
        void onRequestExpired(T request);
    }

    private final String format;
    private final AdRequestListener<SelfType> listener;
    private volatile AuctionResult auctionResult;
    private volatile boolean destroyed;

    protected AdRequest(String format, AdRequestListener<SelfType> listener) {
        this.format = format;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void request(Context context) {
        SelfType self = (SelfType) this;
        new Thread(() -> {
            if (!BidMachine.isInitialized()) {
                if (listener != null) listener.onRequestFailed(self, new BMError(110, "BidMachine not initialized"));
            } else if (StandInBidMachine.takeFailure()) {
                if (listener != null) listener.onRequestFailed(self, new BMError(103, "No fill"));
            } else {
                auctionResult = new AuctionResult("bm-" + format, "bm-creative", format, StandInBidMachine.price());
                if (listener != null) listener.onRequestSuccess(self, auctionResult);
            }
        }, "bidmachine-stand-in").start();
    }

    public AuctionResult getAuctionResult() {
        return destroyed ? null : auctionResult;
    }

    public void destroy() {
        destroyed = true;
    }
}
