/*
 * Returns a new StringBuilder that already holds the given string; a null string is appended as
 * the text null.
 */
package com.weldedor.android.xmediator.core.internal;

public final class StringBuilderFactory {
    public static StringBuilder start(String initialString) {
        StringBuilder builder = new StringBuilder();
        builder.append(initialString);
        return builder;
    }
}
