package com.weldedor.android.xmediator.core.internal

class PrivacyInitAction(
    private val networkWrapper: NetworkWrapper,
    private val adapterInstance: AdapterInstance,
    private val adLoader: AdLoader2,
) {
    /**
     * Returns whatever the network wrapper's initialize returns, unchanged.
     */
    suspend fun invoke(): Any? {
        val adRequestInfoEntity = AdRequestMapper.toEntityFromRecord(adapterInstance)
        return networkWrapper.initialize(
            adRequestInfo = adRequestInfoEntity,
            application = adLoader.application,
            activityReference = adLoader.activityReference
        )
    }
}
