package com.weldedor.android.xmediator.core.internal

import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.device_properties.device.lifecycle.LifecycleProvider
import com.drabenex.ads.metrics.device_properties.device.memory.MemoryProvider
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel

internal class DefaultAppStatusProvider(
    private val statsRepository: StatsRepository,
) {

     fun get(): AppStatus {
         val networks = statsRepository.networks
         // Metrics are collected only from the memory and lifecycle providers; keys from any other
         // provider stay absent.
         val metrics = DeviceProperties.providers
             .filter { it is MemoryProvider || it is LifecycleProvider }
             .fold(mutableMapOf<String, Any>()) { all, provider -> all.apply { putAll(provider.getInfoMap(InfoLevel.HIGH)) } }

         // An empty network list is sent as null. Visibility falls back to an empty string, while
         // every memory and crash metric falls back to null.
         return AppStatus(
             metrics["lifecycle_app_visibility"]?.toString() ?: "",
             networks.ifEmpty { null },
             (metrics["memory_app_usage"] as? Number)?.toInt(),
             (metrics["memory_app_free_percentage"] as? Number)?.toInt(),
             (metrics["memory_app_max"] as? Number)?.toInt(),
             (metrics["total_anr"] as? Number)?.toInt(),
             (metrics["total_crash"] as? Number)?.toInt(),
         )
    }
}
