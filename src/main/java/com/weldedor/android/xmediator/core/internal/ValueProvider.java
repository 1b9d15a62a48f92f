/*
 * Supplies the current AppStatus each time get is called.
 */
package com.weldedor.android.xmediator.core.internal;

public interface ValueProvider {
    AppStatus get();
}
