// Not an AppLovin class: lets a run set what the AppLovin and MAX stand-ins answer.
package com.applovin.sdk;

public final class StandInAppLovin {
    private static double revenue = 0.001;
    private static boolean failNext;

    private StandInAppLovin() {
    }

    /** The revenue (per impression, in dollars) of the ads MAX loads next. */
    public static synchronized void setRevenue(double revenue) {
        StandInAppLovin.revenue = revenue;
    }

    /** Makes the next ad load fail with code 204 "No fill". */
    public static synchronized void failNextLoad() {
        failNext = true;
    }

    public static synchronized double revenue() {
        return revenue;
    }

    public static synchronized boolean takeFailure() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }
}
