/*
 * Appends two strings to a caller's StringBuilder and returns the builder's entire text, including
 * anything it already held.
 */
package com.weldedor.android.xmediator.core.internal;

public final class LogMessages {
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
