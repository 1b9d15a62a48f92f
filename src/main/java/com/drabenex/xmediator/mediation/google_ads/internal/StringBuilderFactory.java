/*
 * Creates a new StringBuilder that already holds the given value.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

public final class StringBuilderFactory {

    public static StringBuilder appendToNewBuilder(String value){
        return new StringBuilder().append(value);
    }
}
