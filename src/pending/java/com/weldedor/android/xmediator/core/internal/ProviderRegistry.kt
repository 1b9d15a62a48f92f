package com.weldedor.android.xmediator.core.internal

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Closing disposes every active provider, including the logging provider.
 */
internal object ProviderRegistry : AutoCloseable {
    private val defaultProviders: PropertyLoggerProvider = PropertyLoggerProvider()
    val allProviders: List<DeviceInfoProvider> = listOf(
        TcInfoProvider(),
        QcInfoProvider(),
        DeviceInfoCollector(),
        LhInfoProvider(),
        RbInfoProvider(),
        RlInfoProvider(),
    )

    private var activeProviders = emptyList<DeviceInfoProvider>()

    suspend fun initialize(application: Application, providers: List<DeviceInfoProvider>) {
        // The logging provider is always appended last, so its collected info overwrites
        // same-named keys from earlier providers.
        activeProviders = ArrayList(providers) + defaultProviders
        // Application wiring runs off the caller's thread on the Default dispatcher.
        withContext(Dispatchers.Default) {
            activeProviders.forEach { provider ->
                provider.setApplication(application)
            }
        }
    }

    fun logProperty(property: Pair<String, Any>, infoLevel: InfoLevel) {
        defaultProviders.log(property, infoLevel)
    }

    /**
     * Only initialized providers that pass the filter contribute; before initialize this returns
     * an empty map.
     */
    fun collectInfo(
        providers: List<DeviceInfoProvider>,
        infoLevel: InfoLevel = InfoLevel.UNSET,
    ): LinkedHashMap<String, Any> {
        val providerFilterPredicate = ProviderFilter(providers)
        // LinkedHashMap keeps insertion order, and later providers win on duplicate keys.
        val info = LinkedHashMap<String, Any>()
        activeProviders
            .filter(providerFilterPredicate)
            .forEach { provider ->
                info.putAll(provider.collectInfo(infoLevel))
            }
        return info
    }

    override fun close() {
        activeProviders.forEach(DeviceInfoProvider::close)
    }
}
