package com.weldedor.android.xmediator.core.internal;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RemoteConfigRepository2 {
    boolean isReady();

    Object getAttributes();

    /**
     * Suspending: returns Unit or the suspension marker.
     */
    Object putAttributes(Map<String, ? extends Object> attributes, Continuation<? super Unit> continuation);
}
