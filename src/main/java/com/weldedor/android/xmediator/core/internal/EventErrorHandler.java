/*
 * Shared singleton State whose transition checks the incoming AdLoadEvent through PhaseHandlers
 * and always returns null.
 */
package com.weldedor.android.xmediator.core.internal;

import com.weldedor.android.xmediator.core.internal.StateMachine.State;

public final class EventErrorHandler implements State {
    public static final EventErrorHandler INSTANCE = new EventErrorHandler();

    @Override
    public State transition(Enum aState) {
        PhaseHandlers.INSTANCE.checkAction((AdLoadEvent) aState);
        return null;
    }
}
