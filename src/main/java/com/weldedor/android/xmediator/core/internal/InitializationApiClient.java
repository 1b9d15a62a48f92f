/*
 * Sends an InitializationRequest as a Kotlin suspend call and yields the resulting ConsentState.
 */
package com.weldedor.android.xmediator.core.internal;

public interface InitializationApiClient {
    Object dispatch(InitializationRequest initializationRequest, kotlin.coroutines.Continuation<? super ConsentState> consentStateContinuation);
}
