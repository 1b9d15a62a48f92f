/*
 * Exposes whether an ad is shown or hidden as a state flow, and shows it at a given layout size,
 * returning a load state.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlinx.coroutines.flow.StateFlow;

public interface AdShowController {
    StateFlow<VisibilityState> getBeingShownFlow();

    LoadState show(LayoutSize layoutSize);
}
