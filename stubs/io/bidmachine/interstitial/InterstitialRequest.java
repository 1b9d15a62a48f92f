// Stand-in for BidMachine's InterstitialRequest (io.bidmachine.interstitial, not served here); see AdRequest.
package io.bidmachine.interstitial;

import io.bidmachine.AdContentType;
import io.bidmachine.AdRequest;

public class InterstitialRequest extends AdRequest<InterstitialRequest> {
    public interface AdRequestListener extends AdRequest.AdRequestListener<InterstitialRequest> {
    }

    private InterstitialRequest(AdRequest.AdRequestListener<InterstitialRequest> listener) {
        super("interstitial", listener);
    }

    public static class Builder {
        private AdRequest.AdRequestListener<InterstitialRequest> listener;

        /**
         * Both setters ignore their argument in this stub, unlike BidMachine, whose builder
         * applies it to the request.
         */
        public Builder setAdContentType(AdContentType type) {
            return this;
        }
        public Builder setPlacementId(String placementId) {
            return this;
        }

        public Builder setListener(AdRequest.AdRequestListener<InterstitialRequest> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialRequest build() {
            return new InterstitialRequest(listener);
        }
    }
}
