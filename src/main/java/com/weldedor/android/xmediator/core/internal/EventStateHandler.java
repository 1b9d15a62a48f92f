/*
 * A shared singleton State whose transition runs the action check on the incoming AdEvent and
 * always returns null.
 */
package com.weldedor.android.xmediator.core.internal;

import com.weldedor.android.xmediator.core.internal.StateMachine.State;

public final class EventStateHandler implements State {
    public static final EventStateHandler INSTANCE = new EventStateHandler();

    @Override
    public State transition(Enum aState) {
        ActionCheckKt.checkAction((AdEvent) aState);
        return null;
    }
}
