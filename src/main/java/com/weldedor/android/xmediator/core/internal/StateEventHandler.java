/*
 * A state whose transition passes each incoming event, cast to AdEvent, to
 * ActionCheckKt.checkAction and then returns null instead of a next state; an event of another
 * enum type throws ClassCastException.
 */
package com.weldedor.android.xmediator.core.internal;

public final class StateEventHandler implements StateMachine.State {

    public static final StateEventHandler instance = new StateEventHandler();

    @Override
    public StateMachine.State transition(Enum event) {
        ActionCheckKt.checkAction((AdEvent) event);
        return null;
    }
}
