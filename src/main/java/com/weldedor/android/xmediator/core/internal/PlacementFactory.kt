/*
 * Asks CoreServiceLocator for an ad context built from the placement's id and ad type plus an
 * optional provider version, then wraps it in a LoadResultNotifier.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application

internal object PlacementFactory {
    fun createPlacement(placement: PlacementInfo, providerVersion: String? = null): LoadResultNotifier {
        val application: Application = CoreServiceLocator.requireApplication()
        val delegate = CoreServiceLocator.createAdContext(placement.placementId, placement.adType, providerVersion)
        return LoadResultNotifier(delegate)
    }
}
