/*
 * Reads the circuit breaker config, reports whether one exists, and saves a remote config map
 * through a Kotlin continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RemoteConfigRepository2 {
    CircuitBreakerConfig getCircuitBreaker();

    boolean hasCircuitBreaker();

    Object saveRemoteConfig(Map<String, ? extends Object> map, Continuation<? super Unit> continuation);
}
