/*
 * Requests and shows ads: requestAd is a Kotlin suspend function that resolves through its
 * continuation to either a LoadOutcome or a LoadableHolder, and showAd displays from a buffer
 * snapshot.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;

import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.api.listeners.LoadListener;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.lang.ref.WeakReference;

import kotlin.coroutines.Continuation;

public interface AdRequester {
    /**
     * The Activity arrives as a WeakReference, so an implementation must cope with it having been
     * cleared before use.
     */
    Object requestAd(
            String placementId,
            String adSessionId,
            AdType adType, WeakReference<Activity> currentActivity,
            CustomProperties customProperties,
            LoadListener loadListener,
            LoadMetricsTracker loadMetricsTracker,
            boolean allowReload,
            boolean skipMatch,
            Continuation<? super Either<? extends LoadOutcome, LoadableHolder>> continuation
    );

    void showAd(
            boolean canReload,
            boolean extraFlag,
            WeakReference<Activity> currentActivity,
            AdBufferSnapshot adBufferProvider
    );
}
