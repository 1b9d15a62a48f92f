/*
 * Adds listeners typed by WaterfallOutcome load-failure and load-success values; only load-failure
 * listeners have a matching remove method.
 */
package com.weldedor.android.xmediator.core.internal;

public interface ListenerRegistry {
    void addFirstListener(WaterfallOutcome.LoadFailure loadFailed);

    void addSecondListener(WaterfallOutcome.LoadSuccess loadSuccess);

    void removeListener(WaterfallOutcome.LoadFailure loadFailed);
}
