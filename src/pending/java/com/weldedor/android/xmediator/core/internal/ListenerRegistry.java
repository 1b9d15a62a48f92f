package com.weldedor.android.xmediator.core.internal;

public interface ListenerRegistry {
    /**
     * The two add methods take different LoadResult types, and removal accepts only LoadFailed.
     */
    void addFirstListener(LoadResult.LoadFailed loadFailed);

    void addSecondListener(LoadResult.LoadSuccess loadSuccess);

    void removeListener(LoadResult.LoadFailed loadFailed);
}
