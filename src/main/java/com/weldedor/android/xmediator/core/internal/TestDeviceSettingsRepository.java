package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend-style: what the init answer says of this device (test device, local logs), kept for
 * later starts.
 */
public interface TestDeviceSettingsRepository {
    Object enableLocalLogs(TestDeviceSettings settings, Continuation<? super Unit> continuation);

    Object isTestDevice(Continuation<? super Boolean> continuation);

    Object isDebuggerEntryPointEnabled(Continuation<? super Boolean> continuation);
}
