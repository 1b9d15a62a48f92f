package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork

/**
 * Holds the shared dependencies so callers pass only the network. Each call builds a new
 * NetworkAdapterLoader, and nothing is cached between calls.
 */
internal class NetworkWrapperFactory(
    private val coroutineDispatchers: CoroutineDispatchers,
    private val statsRepository: NetworkStore,
    private val consentRepository: ConsentRepository,
    private val timeProvider: TimeProvider,
    private val xIfaProvider: XIfaProvider
) {
    fun createNetworkWrapper(initializableNetwork: InitializableNetwork): NetworkAdapterLoader {
        return NetworkAdapterLoader(
            initializableNetwork,
            coroutineDispatchers,
            statsRepository,
            consentRepository,
            timeProvider,
            xIfaProvider
        )
    }
}
