/*
 * Adds a seed to a string's hash and multiplies the sum, with int overflow wrapping: hash 10, seed
 * 1 and multiplier 31 give 341; a null string throws NullPointerException.
 */
package com.weldedor.android.xmediator.core.internal;

public final class HashUtils {
    public static int hashWithSeed(String primaryField, int seed, int multiplier) {
        return (primaryField.hashCode() + seed) * multiplier;
    }
}
