/*
 * Asynchronous fetch contract: a config request resolves, through the continuation, to either an
 * HTTP error or a waterfall.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.HttpError;
import com.drabenex.xmediator.core.domain.core.Either;

import kotlin.coroutines.Continuation;

public interface BidFetcher {
    Object request(ConfigRequest request, Continuation<? super Either<? extends HttpError, Waterfall>> continuation);
}
