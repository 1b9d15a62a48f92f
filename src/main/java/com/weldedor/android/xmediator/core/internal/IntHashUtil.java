/*
 * Adds an int's hash to a running result, then multiplies: (6 + 310) * 31 = 9796.
 */
package com.weldedor.android.xmediator.core.internal;

public final class IntHashUtil {
    public static final int combineHash(int value, int result, int multiplier) {
        int riskyHashCode = Integer.hashCode(value);
        return (riskyHashCode + result) * multiplier;
    }
}
