/*
 * Builds the loader for one placement by passing its id, ad type and the caller's options to
 * CoreServiceLocator's default ad loader factory.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import java.lang.ref.WeakReference

internal object PlacementLoaderFactory {

    fun createLoader(
        placement: PlacementInfo,
        uuid: String,
        weakReference: WeakReference<Activity>,
        loadResultNotifier: LoadResultNotifier,
        loadOnInitialize: Boolean,
        isConfidenceTimeoutEnabled: Boolean,
    ): PlacementLoader {
        val application = CoreServiceLocator.requireApplication()
        // The Activity arrives only as a WeakReference, so the loader does not keep it from being
        // garbage collected.
        return CoreServiceLocator.createAdLoaderDefault(
            placement.placementId,
            placement.adType,
            uuid,
            loadOnInitialize,
            isConfidenceTimeoutEnabled,
            weakReference,
            loadResultNotifier
        )
    }
}
