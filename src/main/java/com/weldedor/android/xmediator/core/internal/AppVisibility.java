/*
 * Two-valued app visibility: foreground or background.
 */
package com.weldedor.android.xmediator.core.internal;

public enum AppVisibility {
    Foreground,
    Background
}
