/*
 * Writes consent values from event callbacks into a shared ConsentStore. onProgress stores its
 * status as the GDPR status, and onMessage stores the US privacy string. onFailure and onWarning
 * store their payload as the AC or TC string and then call remove with that payload on the
 * matching consent decoder.
 */
package com.weldedor.android.xmediator.core.internal;

public final class StateUpdater implements EventCallback {
    public final ConsentStore state;

    @Override
    public void onProgress(int status) {
        this.state.getGdprStatus().set(status);
    }

    @Override
    public void onFailure(String payload) {
        this.state.getAcString().set(payload);
        this.state.getAcConsentDecoder().remove(payload);
    }

    @Override
    public void onWarning(String payload) {
        this.state.getTcString().set(payload);
        this.state.getTcConsentDecoder().remove(payload);
    }

    @Override
    public void onMessage(String message) {
        this.state.getUsPrivacy().set(message);
    }

    public StateUpdater(ConsentStore state) {
        this.state = state;
    }
}
