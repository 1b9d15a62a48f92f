/*
 * Resolves network adapters by name and keeps them in a cache. getOrLoadNetwork checks the cache
 * first. On a miss, it finds the network through the provider, wraps it with the factory and
 * stores only successful results, so a failed name is tried again on the next call.
 * getClientBidderNetwork builds on it to initialize a partner's network and return it as a client
 * bidder.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import java.lang.ref.WeakReference
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps one NetworkAdapterLoader per network name for the life of this provider.
 */
internal class CachingNetworkWrapperProvider(
    private val initializableNetworkProvider: InitializableNetworkProvider,
    private val mediationNetworkWrapperFactory: NetworkWrapperFactory,
) {
    private val mutex = Mutex()
    private val cache = HashMap<String, NetworkAdapterLoader>()

    suspend fun getOrLoadNetwork(name: String): Either<AdapterLoadError, NetworkAdapterLoader> {
        // The mutex is held during the load, so two callers asking for the same name at once
        // create a single loader, and callers for other names wait.
        mutex.withLock {
            if (cache.containsKey(name)) {
                return cache[name]!!.success()
            }

            return when (val result = loadNetwork(name)) {
                is Either.Error -> result.error.error()
                is Either.Success -> {
                    cache[name] = result.value
                    result.value.success()
                }
            }
        }
    }

    /**
     * The partner's network loaded by class name and initialized with its bid slots, as a client
     * bidder; null when it can't be loaded or does not bid on the client.
     */
    suspend fun getClientBidderNetwork(
        config: PartnerConfig,
        application: Application,
        activityRef: WeakReference<Activity>,
    ): ClientBidderNetwork? {
        val loader = (getOrLoadNetwork(config.className) as? Either.Success)?.value ?: return null
        // Initialization runs on every call, also when the loader came from the cache.
        loader.initialize(config.toEntityWithBidSlots(), application, activityRef)
        // The cast gives null when the wrapped network is not a ClientBidderNetwork.
        return loader.initializableNetwork as? ClientBidderNetwork
    }

    private fun loadNetwork(name: String): Either<AdapterLoadError, NetworkAdapterLoader> {
        return initializableNetworkProvider.findNetwork(name)
            .map { network ->
                mediationNetworkWrapperFactory.createNetworkWrapper(network)
            }
    }

}
