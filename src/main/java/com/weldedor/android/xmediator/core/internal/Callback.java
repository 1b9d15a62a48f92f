/*
 * A callback with one invoke method that takes no arguments and returns nothing.
 */
package com.weldedor.android.xmediator.core.internal;

public interface Callback {
    void invoke();
}
