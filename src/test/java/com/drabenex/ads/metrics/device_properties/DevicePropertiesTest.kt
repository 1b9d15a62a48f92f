/*
 * Initializes DeviceProperties with the Robolectric application and checks how its keys split: the
 * static map must hold exactly five memory, hardware and OS keys, and the dynamic map must include
 * connection type, free memory and lifecycle status without sharing any key with the static map.
 */
package com.drabenex.ads.metrics.device_properties

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DevicePropertiesTest {
    @Test
    // hardware_density_dpi is static too, but only reported from level MEDIUM on
    fun staticAndDynamicPropertiesSplitTheProvidersKeys() = runBlocking {
        DeviceProperties.initialize(RuntimeEnvironment.getApplication())

        assertEquals(
            setOf("memory_total", "hardware_model", "hardware_commercial_model", "hardware_brand", "software_os_version"),
            DeviceProperties.staticDeviceProperties.keys
        )
        val dynamic = DeviceProperties.dynamicDeviceProperties
        assertTrue(dynamic.keys.containsAll(listOf("connection_type", "memory_free", "lifecycle_status")))
        // `in` on a Map tests its keys, so this checks the two key sets are disjoint.
        assertTrue(dynamic.keys.none { it in DeviceProperties.staticDeviceProperties })
    }
}
