package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

/**
 * isReady and isShown are suspend-style. load takes no continuation.
 */
public interface TestDeviceSettingsRepository {
    Object load(TestDeviceSettings settings, LoadOptions options);

    Object isReady(Continuation<? super Boolean> continuation);

    Object isShown(Continuation<? super Boolean> continuation);
}
