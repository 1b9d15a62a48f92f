package com.weldedor.android.xmediator.core.internal;

public final class EventErrorHandler implements State {
    public static final EventErrorHandler INSTANCE = new EventErrorHandler();

    @Override
    public State transition(Enum aState) {
        ActionGuard.checkAction((AdLoadEvent) aState);
        return null;
    }
}
