/*
 * Handles one event against a HealthEventRepository as a Kotlin suspend call.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

public interface EventProcessor {
    Object processEvent(HealthEventRepository healthEventRepository, Continuation continuation);
}
