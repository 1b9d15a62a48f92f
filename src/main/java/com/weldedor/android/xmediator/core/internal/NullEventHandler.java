/*
 * Stateless state shared as INSTANCE: transition casts the event to AdEvent, so any other enum
 * type throws ClassCastException, passes it to checkAction and returns null.
 */
package com.weldedor.android.xmediator.core.internal;

public final class NullEventHandler implements StateMachine.State {
    public static final NullEventHandler INSTANCE = new NullEventHandler();

    @Override
    public final StateMachine.State transition(Enum event) {
        ActionCheckKt.checkAction((AdEvent) event);
        return null;
    }
}
