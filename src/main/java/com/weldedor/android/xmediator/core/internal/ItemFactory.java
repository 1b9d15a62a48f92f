package com.weldedor.android.xmediator.core.internal;

public interface ItemFactory<T> {
    /**
     * Builds an item for the ad object with this uuid.
     */
    T create(String uuid);
}
