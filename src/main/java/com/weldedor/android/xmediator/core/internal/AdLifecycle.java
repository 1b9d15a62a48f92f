/*
 * Starts and stops a lifecycle whose listener is a Kotlin function that receives an AdViewError.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AdLifecycle {
    void setListener(Function1<AdViewError, Unit> listener);

    void start();

    void stop();
}
