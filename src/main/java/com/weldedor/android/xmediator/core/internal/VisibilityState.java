/*
 * Two visibility states for an ad, shown or hidden.
 */
package com.weldedor.android.xmediator.core.internal;

public enum VisibilityState {
    Shown,
    Hidden
}
