/*
 * Converts bytes with integer division by 1024 and 1048576, truncating, so 1500 bytes give 1
 * kilobyte and 0 megabytes.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ByteUnits {
    public static final long toKilobytes(long bytes) {
        return bytes / 1024;
    }

    public static final long toMegabytes(long bytes) {
        return bytes / 1048576;
    }
}
