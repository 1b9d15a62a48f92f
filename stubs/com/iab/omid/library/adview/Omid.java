// Stand-in for the IAB Open Measurement SDK (OMID, partner build "adview"), which is not served
// here: the members com.alnenia calls, with plain behaviour.
package com.iab.omid.library.adview;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
