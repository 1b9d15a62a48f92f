package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Both methods are suspend-style and complete with Unit.
 */
public interface LocalLogsService {
    Object track(InitConfig initConfig, Continuation<? super Unit> continuation);

    Object flush(Continuation<? super Unit> continuation);
}
