package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.getNetworkName

/**
 * Log message built lazily, so the placement and network lookups run only when the logger actually
 * calls invoke.
 */
internal class LoadedNetworkLogMessage(private val placementAdController: PlacementAdController, private val loadedAd: LoadedAd) : () -> String {
    override fun invoke(): String =
        "${placementAdController.placement.longName} (lid:${loadedAd.adInstance.network.loadId}) Loaded - Network: ${loadedAd.adInstance.network.getNetworkName()}"
}
