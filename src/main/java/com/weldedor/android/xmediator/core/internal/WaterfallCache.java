/*
 * Suspend-style cache of ConfigResponse settings keyed by string: get and upsert settings for a
 * key, plus an insertRecord call that takes no data.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface WaterfallCache {
    Object getSettings(String key, Continuation<? super ConfigResponse> continuation);

    Object insertRecord(Continuation<? super Unit> continuation);

    Object upsertSettings(String key, ConfigResponse configResponse, Continuation<? super Unit> continuation);
}
