/*
 * Maps an integer app state to its text label.
 */
package com.weldedor.android.xmediator.core.internal;

public final class AppStateLabels {
    public static String toLabel(int state) {
        if (state == 1) {
            return "BACKGROUND";
        }
        if (state == 2) {
            return "FOREGROUND";
        }
        // Only 1, 2 and 3 are accepted; any other value throws a NullPointerException, so callers
        // must pass one of these three.
        if (state != 3) {
            throw null;
        }
        return "UNKNOWN";
    }
}
