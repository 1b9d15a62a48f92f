/*
 * Sets up local logging as suspend calls, either for a test device from an init config or from
 * saved settings.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LocalLogsService {
    Object setupTestDeviceLogging(InitConfig config, Continuation<? super Unit> continuation);

    Object setupLoggingFromSettings(Continuation<? super Unit> continuation);
}
