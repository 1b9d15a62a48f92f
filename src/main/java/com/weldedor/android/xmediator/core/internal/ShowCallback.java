package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.ShowError;

public interface ShowCallback {
    void onClicked();

    void onClosed();

    /**
     * Show failures arrive as a ShowError value, not as an exception.
     */
    void onShowError(ShowError error);

    void onShown();
}
