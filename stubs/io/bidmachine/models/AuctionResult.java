// Stand-in for BidMachine's AuctionResult (io.bidmachine.models, not served here).
package io.bidmachine.models;

public class AuctionResult {
    private final String id;
    private final String creativeId;
    private final String creativeFormat;
    private final double price;

    public AuctionResult(String id, String creativeId, String creativeFormat, double price) {
        this.id = id;
        this.creativeId = creativeId;
        this.creativeFormat = creativeFormat;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getCreativeFormat() {
        return creativeFormat;
    }

    public double getPrice() {
        return price;
    }
}
