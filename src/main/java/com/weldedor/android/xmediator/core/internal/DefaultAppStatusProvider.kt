/*
 * Produces an AppStatus by combining the networks held by the stats repository with memory,
 * lifecycle, property and WebView metrics collected from the provider registry.
 */
package com.weldedor.android.xmediator.core.internal

internal class DefaultAppStatusProvider(
    private val statsRepository: StatsRepository,
) : AppStatusProvider {

     override fun get(): AppStatus {
         val networks = statsRepository.networks
         val metrics = ProviderRegistry.collectInfo(listOf(MemoryInfoProvider::class, LifecycleInfoProvider::class, PropertyStore::class,  WebViewInfo::class))

         // A missing visibility metric falls back to an empty string, and missing memory, ANR or
         // crash metrics fall back to null. An empty network list is sent as null rather than an
         // empty list.
         return AppStatus(
             visibility = metrics.getValueOrDefault(HardwareKey.LIFECYCLE_APP_VISIBILITY, ""),
             readyPartners = networks.ifEmpty { null },
             memoryAppUsage = metrics.getValueOrDefault(HardwareKey.MEMORY_APP_USAGE, null),
             memoryAppFree = metrics.getValueOrDefault(HardwareKey.MEMORY_APP_FREE_PERCENTAGE, null),
             memoryAppThreshold = metrics.getValueOrDefault(HardwareKey.MEMORY_APP_MAX, null),
             anrTotal = metrics.getValueOrDefault(HardwareKey.TOTAL_ANR, null),
             crashTotal = metrics.getValueOrDefault(HardwareKey.TOTAL_CRASH, null)
         )
    }
}
