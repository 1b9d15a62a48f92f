// Stand-in for Criteo's Bid (criteo-publisher-sdk, not served here): a price for an ad unit, with a
// placeholder creative (a data: URL showing the word "Criteo").
package com.criteo.publisher;

import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;

public class Bid {
    private final AdUnit adUnit;
    private final double price;

    Bid(AdUnit adUnit, double price) {
        this.adUnit = adUnit;
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    String getDisplayUrl() {
        return "data:text/html,<html><body style=\"background:#f60\">Criteo</body></html>";
    }

    String getSize() {
        if (adUnit instanceof BannerAdUnit) {
            AdSize size = ((BannerAdUnit) adUnit).getSize();
            return size.getWidth() + "x" + size.getHeight();
        }
        return "320x480";
    }
}
