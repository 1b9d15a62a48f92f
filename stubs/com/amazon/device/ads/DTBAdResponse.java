// Stand-in for Amazon Publisher Services' DTBAdResponse (aps-sdk, not served here): a bid on one
// slot. Display custom params map each key to a list (amzn_b, amznp, amznslots); video ones
// map each key to one value. The bid info is what DTBAdView/DTBAdInterstitial.fetchAd take.
package com.amazon.device.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DTBAdResponse {
    private final DTBAdSize size;
    private final String bidId = UUID.randomUUID().toString();
    private final String crid = "stand-in-" + bidId.substring(0, 8);
    private final String pricePoint;

    DTBAdResponse(DTBAdSize size, String pricePoint) {
        this.size = size;
        this.pricePoint = pricePoint;
    }

    private String slot() {
        return "m" + size.getWidth() + "x" + size.getHeight() + "p" + pricePoint;
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        Map<String, List<String>> params = new HashMap<>();
        if (size.isVideo()) return params;
        params.put("amzn_b", Collections.singletonList(bidId));
        params.put("amznp", Collections.singletonList(pricePoint));
        params.put("amznslots", Collections.singletonList(slot()));
        return params;
    }

    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        Map<String, String> params = new HashMap<>();
        if (!size.isVideo()) return params;
        params.put("amzn_b", bidId);
        params.put("amznp", pricePoint);
        params.put("amznslots", slot());
        return params;
    }

    public String getBidId() {
        return bidId;
    }

    public String getCrid() {
        return crid;
    }

    public Bundle getRenderingBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("bid_id", bidId);
        bundle.putString("bid_html_template", bidInfo());
        return bundle;
    }

    String pricePoint() {
        return pricePoint;
    }

    String bidInfo() {
        return bidId + "|" + size.getWidth() + "x" + size.getHeight() + "|" + (size.isVideo() ? "video" : "display");
    }
}
