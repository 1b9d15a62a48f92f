/*
 * Receives reports from a running task: failure, plain messages, warnings and an integer progress
 * percentage.
 */
package com.weldedor.android.xmediator.core.internal;

public interface EventCallback {
    void onFailure(String errorMessage);

    void onMessage(String message);

    void onProgress(int percentage);

    void onWarning(String message);
}
