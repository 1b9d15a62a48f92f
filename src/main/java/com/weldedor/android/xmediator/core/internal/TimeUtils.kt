/*
 * Turns the provider's current time in milliseconds into whole seconds, dropping the remainder, so
 * 1999 ms gives 1.
 */
package com.weldedor.android.xmediator.core.internal

internal fun TimeProvider.toSeconds(): Long {
    return getTimeMillis() / 1000
}
