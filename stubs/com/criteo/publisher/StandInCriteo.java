// Not part of Criteo's Publisher SDK: the stand-in's own switches, for tests and the example.
// Every bid of the stand-in (Criteo.loadBid) is at the price set here, with a placeholder creative
// (a data: URL showing the word "Criteo"); noBidNext() makes the next one answer no bid;
// initialized() tells what the last init registered.
package com.criteo.publisher;

public final class StandInCriteo {
    private static double bidPrice = 1.0;
    private static boolean noBidNext;

    private StandInCriteo() {
    }

    public static synchronized void setBidPrice(double price) {
        bidPrice = price;
    }

    public static synchronized void noBidNext() {
        noBidNext = true;
    }

    /** "publisherId:adUnitId,adUnitId" of the last Builder.init(), null before it. */
    public static String initialized() {
        return Criteo.describeInit();
    }

    /** Null when the next bid is to be no bid. */
    static synchronized Double takeBidPrice() {
        if (noBidNext) {
            noBidNext = false;
            return null;
        }
        return bidPrice;
    }
}
