/*
 * Maps state codes 1 to 4 to CREATED, RESUMED, PAUSED and UNKNOWN; any other code throws a
 * NullPointerException, because throwing null does so.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ActivityStates {
    public static String stateName(int state) {
        if (state == 1) {
            return "CREATED";
        }
        if (state == 2) {
            return "RESUMED";
        }
        if (state == 3) {
            return "PAUSED";
        }
        if (state == 4) {
            return "UNKNOWN";
        }
        throw null;
    }
}
