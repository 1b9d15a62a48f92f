/*
 * Anything that can be emptied through a single no-argument clear method.
 */
package com.weldedor.android.xmediator.core.internal;

public interface Clearable {
    void clear();
}
