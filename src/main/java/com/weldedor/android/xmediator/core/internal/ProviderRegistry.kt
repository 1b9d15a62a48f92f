/*
 * Holds the device-info providers as a process-wide singleton. initialize must run first, because
 * until then activeProviders is empty and both collectInfo and close do nothing. Properties logged
 * through logProperty go into a shared PropertyStore, which takes part as one more provider.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ProviderRegistry : AutoCloseable {
    private val defaultProviders: PropertyStore = PropertyStore()
    val allProviders: List<DeviceInfoProvider> = listOf(
        SdkDelegate(),
        MemoryInfoProvider(InfoLevel2.MEDIUM),
        DeviceInfoCollector(),
        DeviceInfoProvider3(),
        LifecycleInfoProvider(),
        WebViewInfo(),
    )

    private var activeProviders = emptyList<DeviceInfoProvider>()

    suspend fun initialize(application: Application, providers: List<DeviceInfoProvider>) {
        // The property store is appended last, so it is initialized last. Its keys also overwrite
        // any equal keys from other providers in collectInfo.
        activeProviders = ArrayList(providers) + defaultProviders
        // Providers are initialized one after another on the Default dispatcher, in list order.
        withContext(Dispatchers.Default) {
            activeProviders.forEach { provider ->
                provider.initialize(application)
            }
        }
    }

    fun logProperty(property: Pair<String, Any>, infoLevel: InfoLevel2) {
        defaultProviders.setProperty(property, infoLevel)
    }

    fun collectInfo(
        providers: List<KClass<out DeviceInfoProvider>>,
        infoLevel: InfoLevel2 = InfoLevel2.UNSET,
    ): LinkedHashMap<String, Any> {
        val providerFilterPredicate = ProviderFilter(providers)
        val info = LinkedHashMap<String, Any>()
        // When two accepted providers share a key, the later one's value wins. The LinkedHashMap
        // keeps the key where it was first inserted.
        activeProviders
            .filter(providerFilterPredicate)
            .forEach { provider ->
                info.putAll(provider.getConfigMap(infoLevel))
            }
        return info
    }

    /**
     * Only the providers set by initialize are closed.
     */
    override fun close() {
        activeProviders.forEach(DeviceInfoProvider::close)
    }
}
