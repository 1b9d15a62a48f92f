/*
 * Creates a bid coordinator for a placement through the owner's bid factory.
 */
package com.weldedor.android.xmediator.core.internal

internal object ApplicationInitializer {

    suspend fun initialize(owner: AdBufferService, config: PlacementInfo, placementId: String): Any {
        val factory = owner.bidFactory
        val application = owner.application
        val referenceTracker = owner.resolveActivityReference()
        // A missing activity reference becomes an empty WeakReference, so the factory always gets
        // a non-null reference.
        val bidCoordinator = factory.create(config, placementId, application, referenceTracker ?: java.lang.ref.WeakReference(null))
        return bidCoordinator
    }
}
