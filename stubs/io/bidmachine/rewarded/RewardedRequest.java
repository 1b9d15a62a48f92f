// Stand-in for BidMachine's RewardedRequest (io.bidmachine.rewarded, not served here); see AdRequest.
package io.bidmachine.rewarded;

import io.bidmachine.AdRequest;

public class RewardedRequest extends AdRequest<RewardedRequest> {
    public interface AdRequestListener extends AdRequest.AdRequestListener<RewardedRequest> {
    }

    private RewardedRequest(AdRequest.AdRequestListener<RewardedRequest> listener) {
        super("rewarded", listener);
    }

    public static class Builder {
        private AdRequest.AdRequestListener<RewardedRequest> listener;

        /**
         * Ignores the placement here, unlike BidMachine, whose builder records it on the request.
         */
        public Builder setPlacementId(String placementId) {
            return this;
        }

        public Builder setListener(AdRequest.AdRequestListener<RewardedRequest> listener) {
            this.listener = listener;
            return this;
        }

        public RewardedRequest build() {
            return new RewardedRequest(listener);
        }
    }
}
