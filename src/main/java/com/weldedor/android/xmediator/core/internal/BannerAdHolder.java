/*
 * Holds a banner ad view: attach a view, get its container and viewability frame layout, and
 * destroy it.
 */
package com.weldedor.android.xmediator.core.internal;

import android.view.View;
import android.view.ViewGroup;

public interface BannerAdHolder {
    ViewabilityFrameLayout getAdapter();

    void attachView(View view);

    void destroy();

    ViewGroup getView();
}
