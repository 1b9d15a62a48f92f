// Not an AppLovin class: lets a run set what the AppLovin and MAX stand-ins answer.
package com.applovin.sdk;

public final class StandInAppLovin {
    private static double revenue = 0.001;
    private static int failNext;

    private StandInAppLovin() {
    }

    /** The revenue (per impression, in dollars) of the ads MAX loads next. */
    public static synchronized void setRevenue(double revenue) {
        StandInAppLovin.revenue = revenue;
    }

    /** Makes the next ad load fail with code 204 "No fill"; each call fails one more load. */
    public static synchronized void failNextLoad() {
        failNext++;
    }

    public static synchronized double revenue() {
        return revenue;
    }

    public static synchronized boolean takeFailure() {
        if (failNext == 0) return false;
        failNext--;
        return true;
    }
}
