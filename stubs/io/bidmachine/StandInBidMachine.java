// Not a BidMachine class: lets a run set what the BidMachine stand-in answers.
package io.bidmachine;

public final class StandInBidMachine {
    private static double price = 1.0;
    private static boolean failNext;

    private StandInBidMachine() {
    }

    /** The price the next auctions win at. */
    public static synchronized void setPrice(double price) {
        StandInBidMachine.price = price;
    }

    /** Makes the next auction fail with BMError 103 "No fill". */
    public static synchronized void failNextRequest() {
        failNext = true;
    }

    static synchronized double price() {
        return price;
    }

    /**
     * One failNextRequest fails only the next auction.
     */
    static synchronized boolean takeFailure() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }
}
