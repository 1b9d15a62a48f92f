package com.weldedor.android.xmediator.core.internal;

/**
 * A start/stop pair; setListener registers the receiver of lifecycle callbacks.
 */
public interface AdLifecycle {
    void setListener(AdLifecycleListener listener);

    void start();

    void stop();
}
