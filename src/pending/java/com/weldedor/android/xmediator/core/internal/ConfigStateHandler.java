package com.weldedor.android.xmediator.core.internal;

public final class ConfigStateHandler implements State {
    public static final ConfigStateHandler INSTANCE = new ConfigStateHandler();

    @Override
    public State transition(Enum aState) {
        // Throws ClassCastException unless given an AdEvent. It always returns null.
        ActionCheckKt.checkAction((AdEvent) aState);
        return null;
    }
}
