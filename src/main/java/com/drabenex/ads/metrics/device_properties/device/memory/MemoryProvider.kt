/*
 * Reports device and app memory figures in megabytes, adding detail as the info level rises.
 * System-wide totals come from an ActivityManager snapshot filled once in initialize, so later
 * calls repeat those numbers. The app heap is read from Runtime at MEDIUM and above, and Debug
 * memory stats are added at HIGH. After close nulls the snapshot, getInfoMap returns an empty map.
 */
package com.drabenex.ads.metrics.device_properties.device.memory

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Debug
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel
import com.drabenex.ads.metrics.device_properties.domain.Key
import com.drabenex.ads.metrics.device_properties.domain.PropertyProvider
import com.drabenex.ads.metrics.device_properties.domain.key

internal class MemoryProvider : PropertyProvider {

    /**
     * Allocated up front so initialize can fill it in place.
     */
    private var memoryInfo: ActivityManager.MemoryInfo? = ActivityManager.MemoryInfo()

    override fun initialize(application: Application) {
        val activityManager = application.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager
        // getMemoryInfo writes into the passed object; since this runs only here, the system
        // figures reflect the moment of initialization.
        activityManager.getMemoryInfo(memoryInfo)
    }

    /**
     * The null check is what makes the non-null assertion in getLowMemoryInfo hold. Later maps win
     * on equal keys, so at HIGH the app usage entry carries total PSS from the Debug stats instead
     * of the Runtime figure.
     */
    override fun getInfoMap(infoLevel: InfoLevel): Map<String, Any> =
        if (memoryInfo == null) emptyMap()
        else getLowMemoryInfo() + getMediumMemoryInfo(infoLevel) + getHighMemoryInfo(infoLevel)

    override fun close() {
        memoryInfo = null
    }

    /**
     * The percentage is truncated, not rounded: 3 GB available of 8 GB gives 37.5, reported as 37.
     */
    private fun getLowMemoryInfo(): Map<String, Any> = memoryInfo!!.let { memoryInfo ->
        mapOf(
            Key.MEMORY_TOTAL.key() to memoryInfo.totalMem.bytesToMB(),
            Key.MEMORY_FREE.key() to memoryInfo.availMem.bytesToMB(),
            Key.MEMORY_FREE_PERCENTAGE.key() to (memoryInfo.availMem.toDouble() / memoryInfo.totalMem * 100).toInt(),
            Key.MEMORY_THRESHOLD.key() to memoryInfo.threshold.bytesToMB()
        )
    }

    private fun getMediumMemoryInfo(currentLevel: InfoLevel): Map<String, Any> =
        if (currentLevel >= InfoLevel.MEDIUM) getRuntimeMemoryInfo() else emptyMap()

    private fun getRuntimeMemoryInfo(): Map<String, Any> = Runtime.getRuntime().let {
        // Heap in use is allocated minus free; the free percentage is measured against maxMemory,
        // e.g. 64 MB used of a 256 MB limit gives 75.
        val appUsage = it.totalMemory() - it.freeMemory()
        val freePercent =
            ((it.maxMemory() - appUsage.toDouble()) / it.maxMemory() * 100).toInt()
        mapOf(
            Key.MEMORY_APP_USAGE.key() to appUsage.bytesToMB(),
            Key.MEMORY_APP_FREE_PERCENTAGE.key() to freePercent,
            Key.MEMORY_APP_MAX.key() to it.maxMemory().bytesToMB()
        )
    }

    @Suppress("DEPRECATION")
    private fun getHighMemoryInfo(currentLevel: InfoLevel): Map<String, Any> =
        if (currentLevel >= InfoLevel.HIGH) Debug.MemoryInfo().let { memoryInfo ->
            Debug.getMemoryInfo(memoryInfo)
            // Stats that getLocalKey does not recognise are dropped. The remaining kilobyte values
            // are parsed with toLong and converted to megabytes, and the keys are renamed last
            // because the filter and the renaming both work on the original stat names.
            memoryInfo.memoryStats
                .filter { it.getLocalKey().isNotEmpty() }
                .mapValues { it.value.toLong().kBytesToMB() }
                .mapKeys { it.getLocalKey() }
        } else emptyMap()

    // Returns an empty string for stats that are not reported
    private fun Map.Entry<String, Any>.getLocalKey(): String = when (key) {
        "summary.total-pss" -> Key.MEMORY_APP_USAGE.key()
        "summary.native-heap" -> Key.MEMORY_HEAP_NATIVE_USAGE.key()
        "summary.java-heap" -> Key.MEMORY_HEAP_JAVA_USAGE.key()
        "summary.code" -> Key.MEMORY_HEAP_CODE_USAGE.key()
        "summary.stack" -> Key.MEMORY_HEAP_STACK_USAGE.key()
        "summary.graphics" -> Key.MEMORY_HEAP_GRAPHIC_USAGE.key()
        "summary.private-other" -> Key.MEMORY_HEAP_OTHER_USAGE.key()
        "summary.system" -> Key.MEMORY_HEAP_SYSTEM_USAGE.key()
        else -> ""
    }
}
