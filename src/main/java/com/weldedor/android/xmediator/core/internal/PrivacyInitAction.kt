/*
 * Initializes a network adapter for one record by converting the record to an entity and passing
 * it with the loader's application and weak activity reference, then returns whatever initialize
 * returns.
 */
package com.weldedor.android.xmediator.core.internal

internal class PrivacyInitAction(
    private val networkWrapper: NetworkAdapterLoader,
    private val adapterInstance: RecordEntity,
    private val adLoader: InstanceLoader,
) {
    suspend fun invoke(): Any? {
        val adRequestInfoEntity = adapterInstance.toEntity()
        return networkWrapper.initialize(
            initPartner = adRequestInfoEntity,
            application = adLoader.application,
            activity = adLoader.activityWeakReference
        )
    }
}
