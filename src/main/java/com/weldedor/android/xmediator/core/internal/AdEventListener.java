/*
 * Receives a load result through onEvent, or a message with a request error through onResult.
 */
package com.weldedor.android.xmediator.core.internal;

public interface AdEventListener {
    void onEvent(LoadResult2 loadResult);

    void onResult(String message, LoadOutcome.RequestError requestError);
}
