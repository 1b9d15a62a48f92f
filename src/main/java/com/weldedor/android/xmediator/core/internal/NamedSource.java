/*
 * Anything that can report a name as a string.
 */
package com.weldedor.android.xmediator.core.internal;

public interface NamedSource {
    String getName();
}
