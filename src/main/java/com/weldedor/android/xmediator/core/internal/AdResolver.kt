/*
 * Obtains an ad from the buffer service for one placement and wraps it for showing. AdResolver is
 * built with the fixed request settings. Each resolve call forwards those settings together with
 * the per-call custom properties, listener and metrics tracker, then turns a success into an
 * AdShower.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.lang.ref.WeakReference

/**
 * Every resolve call reuses these constructor values unchanged, so one resolver always requests
 * the same placement, ad type and flags.
 */
internal class AdResolver(
    private val placementId: String,
    private val uuid: String,
    private val adType: AdType,
    private val activityWeakReference: WeakReference<Activity>,
    private val preloadOnly: Boolean,
    private val showOnLoad: Boolean,
    private val adBufferService: AdBufferService
) {

    /**
     * Errors from the buffer service pass through unchanged. Only a success is wrapped in
     * AdShower.
     */
    suspend fun resolve(
        customProperties: CustomProperties,
        listener: LoadListener?,
        accumulatedCounter: LoadMetricsTracker?
    ): Either<LoadOutcome, AdShower> =
        when (val result = adBufferService.requestAd(
            placementId,
            uuid,
            adType,
            activityWeakReference,
            customProperties,
            listener,
            accumulatedCounter,
            preloadOnly,
            showOnLoad
        )) {
            is Either.Error -> error(result.error)
            is Either.Success -> success(AdShower(result.value))
        }
}
