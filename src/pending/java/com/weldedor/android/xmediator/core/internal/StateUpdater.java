package com.weldedor.android.xmediator.core.internal;

public final class StateUpdater implements EventCallback {
    public final ConsentStore state;

    @Override
    public void onProgress(int status) {
        this.state.gdprStatus.set(status);
    }

    @Override
    public void onFailure(String payload) {
        // The raw string is stored before decoding, so it is kept even if decode throws; onWarning
        // uses the same order.
        this.state.acString.set(payload);
        this.state.acConsentDecoder.decode(payload);
    }

    @Override
    public void onWarning(String payload) {
        this.state.tcString.set(payload);
        this.state.tcConsentDecoder.decode(payload);
    }

    @Override
    public void onMessage(String message) {
        this.state.usPrivacy.set(message);
    }

    public StateUpdater(ConsentStore state) {
        this.state = state;
    }
}
