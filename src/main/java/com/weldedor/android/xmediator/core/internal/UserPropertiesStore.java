/*
 * Fetches user properties through a continuation and saves them with a plain call.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.UserProperties;

import kotlin.coroutines.Continuation;

public interface UserPropertiesStore {
    Object fetchUserProperties(Continuation<? super UserProperties> continuation);

    void saveUserProperties(UserProperties userProperties);
}
