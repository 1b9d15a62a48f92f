/*
 * Sends one ad event with its payload as a suspend call, finishing with either an HttpError or
 * Unit.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.HttpError;
import com.drabenex.xmediator.core.domain.core.Either;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface NotifierRepository {
    Object sendEvent(AdEventType eventType, NotificationPayload notificationPayload, Continuation<? super Either<? extends HttpError, Unit>> continuation);
}
