/*
 * Starts a StringBuilder that already holds the one given character, ready for further appends.
 */
package com.weldedor.android.xmediator.core.internal;

public final class CharMessageBuilder {
    public static StringBuilder newBuilderWith(char charToAppend) {
        return new StringBuilder().append(charToAppend);
    }
}
