/*
 * Turns an AppStatus into a Gson payload whose fields are written under the snake_case keys given
 * by SerializedName. The factory copies each value across unchanged, so a null readyPartners or
 * counter stays null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class AppStatusDTO(
    @SerializedName("visibility") private val visibility: String,
    @SerializedName("ready_partners") private val readyPartners: List<String>?,
    @SerializedName("memory_app_usage") private val memoryAppUsage: Int?,
    @SerializedName("memory_app_free_percentage") private val memoryAppFreePercentage: Int?,
    @SerializedName("memory_app_threshold") private val memoryAppThreshold: Int?,
    @SerializedName("anr_total") private val anrTotal: Int?,
    @SerializedName("crash_total") private val crashTotal: Int?,
) {
    internal companion object Factory {
        /**
         * The source property memoryAppFree feeds memoryAppFreePercentage, so the value goes out
         * under the key memory_app_free_percentage; every other field keeps its own name.
         */
        fun create(appStatus: AppStatus) =
            AppStatusDTO(
                visibility = appStatus.visibility,
                readyPartners = appStatus.readyPartners,
                memoryAppUsage = appStatus.memoryAppUsage,
                memoryAppFreePercentage = appStatus.memoryAppFree,
                memoryAppThreshold = appStatus.memoryAppThreshold,
                anrTotal = appStatus.anrTotal,
                crashTotal = appStatus.crashTotal,
            )
    }
}
