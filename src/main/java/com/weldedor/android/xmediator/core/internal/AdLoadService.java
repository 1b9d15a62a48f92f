/*
 * Loads ads for a placement from bid results as a Kotlin suspend function, finishing through the
 * continuation with either a LoadOutcome or a LoadableHolder.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.domain.core.Either;

import kotlin.coroutines.Continuation;

public interface AdLoadService {
    Object loadAds(
            String placementId,
            BidResults results,
            CustomProperties customProperties,
            Continuation<? super Either<? extends LoadOutcome, LoadableHolder>> continuation
    );
}
