/*
 * Gathers device information from five providers and splits it into a static part (six fixed keys)
 * and a dynamic part (everything else). initialize must run before the properties return data.
 * Until every provider has finished initializing on the Default dispatcher, both properties return
 * empty maps. Each read queries every provider again rather than caching.
 */
package com.drabenex.ads.metrics.device_properties

import android.app.Application

import com.drabenex.ads.metrics.device_properties.device.hardware.HardwareProvider
import com.drabenex.ads.metrics.device_properties.device.lifecycle.LifecycleProvider
import com.drabenex.ads.metrics.device_properties.device.memory.MemoryProvider
import com.drabenex.ads.metrics.device_properties.device.network.NetworkProvider
import com.drabenex.ads.metrics.device_properties.device.software.SoftwareProvider
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel
import com.drabenex.ads.metrics.device_properties.domain.Key
import com.drabenex.ads.metrics.device_properties.domain.PropertyProvider
import com.drabenex.ads.metrics.device_properties.domain.key

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceProperties {

    private val initializeCalled = AtomicBoolean(false)
    /**
     * Set only after every provider has initialized, so readers never query a provider that is
     * still initializing.
     */
    internal val initializeComplete = AtomicBoolean(false)

    internal val providers: List<PropertyProvider> = listOf(
        NetworkProvider(),
        MemoryProvider(),
        HardwareProvider(),
        SoftwareProvider(),
        LifecycleProvider()
    )

    private val staticProperties = listOf(
        key(Key.MEMORY_TOTAL),
        key(Key.HARDWARE_MODEL),
        key(Key.HARDWARE_COMMERCIAL_MODEL),
        key(Key.HARDWARE_BRAND),
        key(Key.SOFTWARE_OS_VERSION),
        key(Key.HARDWARE_DENSITY_DPI)
    )

    private val infoLevel = InfoLevel.LOW

    suspend fun initialize(
        application: Application,
        infoLevel: InfoLevel = InfoLevel.LOW
    ) {
        // getAndSet checks and marks in one atomic step, so only one caller initializes the
        // providers. Later or concurrent callers return at once, possibly before initialization
        // finishes.
        if (initializeCalled.getAndSet(true)) return

        withContext(Dispatchers.Default) {
            providers.forEach {
                it.initialize(application)
            }
            initializeComplete.set(true)
        }
    }

    val staticDeviceProperties: Map<String, Any>
        get() = keepProperties(infoMap, staticProperties)

    val dynamicDeviceProperties: Map<String, Any>
        get() = ignoreProperties(infoMap, staticProperties)

    private val infoMap: Map<String, Any>
        get() {
            if (!initializeComplete.get()) return mapOf()

            // Maps are merged in provider order, so if two providers report the same key, the
            // later provider's value wins (for example Lifecycle over Network).
            return providers
                .map { provider -> provider.getInfoMap(infoLevel) }
                .fold(mutableMapOf(), { accumulate, infoMap -> accumulate.putAll(infoMap); accumulate })
        }

    /**
     * Keys absent from the map are skipped rather than mapped to null, so before initialization
     * the static map is empty.
     */
    private fun keepProperties(properties: Map<String, Any>, keys: List<String>): Map<String, Any> =
        keys.mapNotNull { key ->
            properties[key]?.let { value -> key to value }
        }.toMap()

    /**
     * Works on a HashMap copy, so removing the static keys leaves the input map unchanged.
     */
    private fun ignoreProperties(properties: Map<String, Any>, keys: List<String>): Map<String, Any> =
        HashMap(properties).also {
            keys.forEach { key -> it.remove(key) }
        }
}
