/*
 * Supplies the current Device state through a Kotlin suspend call.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

public interface DeviceInfoProvider2 {
    Object getState(Continuation<? super Device> continuation);
}
