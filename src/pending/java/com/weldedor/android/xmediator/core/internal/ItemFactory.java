package com.weldedor.android.xmediator.core.internal;

public interface ItemFactory {
    /**
     * Builds a network item from a network name alone.
     */
    NetworkItem create(String networkName);
}
