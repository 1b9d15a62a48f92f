/*
 * Reports memory figures as a map keyed by lower-case HardwareKey names, with more detail at
 * higher levels. initialize fills a system MemoryInfo snapshot once, and getConfigMap reads that
 * snapshot on every call without refreshing it. close drops the snapshot, so later calls return an
 * empty map. App heap figures are added from the level at ordinal 2, and a Debug per-category
 * breakdown from ordinal 3.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Debug

@Suppress("CyclomaticComplexMethod")
class MemoryInfoProvider(private val infoLevel: InfoLevel2 = InfoLevel2.LOW) : DeviceInfoProvider {
    /**
     * Starts as an empty MemoryInfo, so all its fields are zero until initialize runs; close sets
     * it to null.
     */
    private var memoryInfo: ActivityManager.MemoryInfo? = ActivityManager.MemoryInfo()

    override fun initialize(application: Application) {
        val activityManager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memoryInfo)
    }

    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, Any?> {
        // UNSET defers to the constructor's level, which defaults to LOW.
        val currentInfoLevel =
            if (infoLevel == InfoLevel2.UNSET) {
                this.infoLevel
            } else {
                infoLevel
            }
        val memoryInfo = this.memoryInfo ?: return emptyMap()
        // 1536 MB free of 4096 MB gives 37.5, stored as 37. A zero total before initialize gives
        // NaN, which toInt turns into 0.
        val freePercentage = (memoryInfo.availMem.toDouble() / memoryInfo.totalMem) * 100
        val memoryData =
            buildMap<String, Any?> {
                this[HardwareKey.MEMORY_TOTAL.getLowerCaseName()] =
                    ByteUnits.toMegabytes(memoryInfo.totalMem).toInt()
                this[HardwareKey.MEMORY_FREE.getLowerCaseName()] =
                    ByteUnits.toMegabytes(memoryInfo.availMem).toInt()
                this[HardwareKey.MEMORY_FREE_PERCENTAGE.getLowerCaseName()] = freePercentage.toInt()
                this[HardwareKey.MEMORY_THRESHOLD.getLowerCaseName()] =
                    ByteUnits.toMegabytes(memoryInfo.threshold).toInt()
            }
        val memoryAppInfo =
            if (currentInfoLevel.ordinal >= 2) {
                val runtime = Runtime.getRuntime()
                val usedMemory = runtime.totalMemory() - runtime.freeMemory()
                // The free share of the heap ceiling: with a 256 MB max and 64 MB used, this gives
                // 75.
                val appFreePercentage =
                    ((runtime.maxMemory().toDouble() - usedMemory) / runtime.maxMemory() * 100).toInt()
                // Usage and max are reported in megabytes
                mutableMapOf<String, Any?>().apply {
                    // 1048576 bytes make a megabyte, and the integer division truncates.
                    this[HardwareKey.MEMORY_APP_USAGE.getLowerCaseName()] = (usedMemory / 1048576L).toInt()
                    this[HardwareKey.MEMORY_APP_FREE_PERCENTAGE.getLowerCaseName()] = appFreePercentage
                    this[HardwareKey.MEMORY_APP_MAX.getLowerCaseName()] = (runtime.maxMemory() / 1048576L).toInt()
                }
            } else {
                emptyMap()
            }

        val memoryDetail =
            if (currentInfoLevel.ordinal >= 3) {
                val memoryInfo = Debug.MemoryInfo()
                Debug.getMemoryInfo(memoryInfo)
                val memoryStats = memoryInfo.memoryStats
                memoryStats
                    .filter { it.getMetricName().isNotEmpty() }
                    .mapValues { ByteUnits.toKilobytes(it.value.toLong()).toInt() }
                    .mapKeys { it.getMetricName() }
            } else {
                emptyMap()
            }
        // When keys clash, the right-hand map wins, so at the highest levels the Debug total-pss
        // value replaces the runtime-based app usage.
        return memoryData + memoryAppInfo + memoryDetail
    }

    /**
     * Maps the recognized Debug summary keys to HardwareKey names and turns any other key into an
     * empty string.
     */
    private fun Map.Entry<String, *>.getMetricName(): String =
        when (key) {
            "summary.java-heap" -> HardwareKey.MEMORY_HEAP_JAVA_USAGE
            "summary.native-heap" -> HardwareKey.MEMORY_HEAP_NATIVE_USAGE
            "summary.code" -> HardwareKey.MEMORY_HEAP_CODE_USAGE
            "summary.stack" -> HardwareKey.MEMORY_HEAP_STACK_USAGE
            "summary.graphics" -> HardwareKey.MEMORY_HEAP_GRAPHIC_USAGE
            "summary.private-other" -> HardwareKey.MEMORY_HEAP_OTHER_USAGE
            "summary.system" -> HardwareKey.MEMORY_HEAP_SYSTEM_USAGE
            "summary.total-pss" -> HardwareKey.MEMORY_APP_USAGE
            else -> null
        }?.getLowerCaseName().orEmpty()

    override fun close() {
        memoryInfo = null
    }
}
