/*
 * Ordered info levels from unset through low, medium and high.
 */
package com.weldedor.android.xmediator.core.internal;

public enum InfoLevel2 {
    UNSET,
    LOW,
    MEDIUM,
    HIGH;

    private InfoLevel2() {
    }
}
