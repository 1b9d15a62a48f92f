/*
 * Receives ad display events: showing, impression, click, and a ShowError when showing fails.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.ShowError;

public interface ShowCallback {
    void onShowing();

    void onImpression();

    void onShowError(ShowError error);

    void onClicked();
}
