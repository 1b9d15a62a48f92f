/*
 * Shared state whose transition casts the action to an ad event, runs a check, and returns null.
 */
package com.weldedor.android.xmediator.core.internal;

public final class NoOpEnumHandler implements StateMachine.State {
    public static final NoOpEnumHandler INSTANCE = new NoOpEnumHandler();

    @Override
    public final StateMachine.State transition(Enum action) {
        // The cast throws ClassCastException for any action that is not an AdEvent.
        ActionCheckKt.checkAction((AdEvent) action);
        return null;
    }
}
