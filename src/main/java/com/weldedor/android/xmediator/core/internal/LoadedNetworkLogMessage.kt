/*
 * Lazily builds a log line for a loaded ad, with the controller's ad type long name, the adapter's
 * lifecycle id and its network name.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.getNetworkName

internal class LoadedNetworkLogMessage(private val placementAdController: PlacementAdController, private val loadedAd: AdShower) : () -> String {
    override fun invoke(): String =
        "${placementAdController.adType.longName} (lid:${loadedAd.getAdapterInfo().lifecycleId}) Loaded - Network: ${loadedAd.getAdapterInfo().getNetworkName()}"
}
