// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxAd (an interface there): the
// loaded placeholder ad, priced at the stand-in's revenue.
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }

    /**
     * Fixed here; the SDK's precision varies by network and bid, for example "estimated".
     */
    public String getRevenuePrecision() {
        return "exact";
    }

    /**
     * Always "AppLovin" here; the SDK gives the name of the network that served the ad.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getCreativeId() {
        return "max-" + adUnitId;
    }

    public String getSize() {
        return format.getLabel();
    }

    public String getPlacement() {
        return null;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getAdReviewCreativeId() {
        return null;
    }
}
