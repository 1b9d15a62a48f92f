// Stand-in for BidMachine's TargetingParams (io.bidmachine, not served here).
package io.bidmachine;

public class TargetingParams {
    private String storeUrl;

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
