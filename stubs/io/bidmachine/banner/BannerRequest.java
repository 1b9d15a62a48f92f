// Stand-in for BidMachine's BannerRequest (io.bidmachine.banner, not served here); see AdRequest.
package io.bidmachine.banner;

import io.bidmachine.AdRequest;

public class BannerRequest extends AdRequest<BannerRequest> {
    public interface AdRequestListener extends AdRequest.AdRequestListener<BannerRequest> {
    }

    private BannerRequest(AdRequest.AdRequestListener<BannerRequest> listener) {
        super("banner", listener);
    }

    public static class Builder {
        private AdRequest.AdRequestListener<BannerRequest> listener;

        private BannerSize size = BannerSize.Size_320x50;

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }
        public Builder setPlacementId(String placementId) {
            return this;
        }

        public Builder setListener(AdRequest.AdRequestListener<BannerRequest> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Here build drops the size and setPlacementId ignores its id; BidMachine sends both with
         * the request.
         */
        public BannerRequest build() {
            return new BannerRequest(listener);
        }
    }
}
