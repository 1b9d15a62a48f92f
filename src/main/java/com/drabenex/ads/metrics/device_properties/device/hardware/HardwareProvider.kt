/*
 * Collects hardware properties into a key-value map whose contents grow with the requested info
 * level. Build constants supply manufacturer, model and brand at every level. Screen density and
 * pixel size come from display metrics captured in initialize, and further build identifiers are
 * added only from HIGH up. If getInfoMap runs before initialize or after close, the screen values
 * fall back to 0.
 */
package com.drabenex.ads.metrics.device_properties.device.hardware

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.util.DisplayMetrics
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel
import com.drabenex.ads.metrics.device_properties.domain.Key
import com.drabenex.ads.metrics.device_properties.domain.PropertyProvider
import com.drabenex.ads.metrics.device_properties.domain.key

internal class HardwareProvider : PropertyProvider {

    /**
     * Set by initialize and cleared by close; while it is null each screen entry is reported as 0.
     */
    var displayMetrics: DisplayMetrics? = null

    override fun initialize(application: Application) {
        displayMetrics = application.resources.displayMetrics
    }

    /**
     * Concatenates the three level maps with plus, so a level that does not apply contributes an
     * empty map; at MEDIUM, for example, the result holds the four low entries and three screen
     * entries.
     */
    override fun getInfoMap(infoLevel: InfoLevel): Map<String, Any> =
        getLowHardwareInfo() +
                getMediumHardwareInfo(infoLevel) +
                getHighHardwareInfo(infoLevel)

    override fun close() {
        displayMetrics = null
    }

    /**
     * Returned regardless of level; the commercial model entry carries the same Build.MODEL value
     * as the model entry.
     */
    @SuppressLint("HardwareIds")
    private fun getLowHardwareInfo(): Map<String, Any> = mapOf(
        Key.HARDWARE_MANUFACTURER.key() to Build.MANUFACTURER,
        Key.HARDWARE_MODEL.key() to Build.MODEL,
        Key.HARDWARE_COMMERCIAL_MODEL.key() to Build.MODEL,
        Key.HARDWARE_BRAND.key() to Build.BRAND
    )

    @SuppressLint("HardwareIds")
    private fun getMediumHardwareInfo(currentLevel: InfoLevel): Map<String, Any> {
        // The values are read even when the level is too low and are then discarded.
        val density = displayMetrics?.densityDpi ?: 0
        val height = displayMetrics?.heightPixels ?: 0
        val width = displayMetrics?.widthPixels ?: 0
        // Relies on InfoLevel's ordering, so any level at or above MEDIUM receives the screen
        // entries.
        return if (currentLevel >= InfoLevel.MEDIUM) mapOf(
            Key.HARDWARE_DENSITY_DPI.key() to density,
            Key.HARDWARE_PIXELS_HEIGHT.key() to height,
            Key.HARDWARE_PIXELS_WIDTH.key() to width
        ) else emptyMap()
    }

    @SuppressLint("HardwareIds")
    private fun getHighHardwareInfo(currentLevel: InfoLevel): Map<String, Any> =
        if (currentLevel >= InfoLevel.HIGH) mapOf(
            Key.HARDWARE_DEVICE.key() to Build.DEVICE,
            Key.HARDWARE_BOARD.key() to Build.BOARD,
            Key.HARDWARE_TYPE.key() to Build.TYPE,
            Key.HARDWARE_TAGS.key() to Build.TAGS,
            Key.HARDWARE_HOST.key() to Build.HOST,
            Key.HARDWARE_PRODUCT.key() to Build.PRODUCT,
            Key.HARDWARE_DISPLAY.key() to Build.DISPLAY,
            Key.HARDWARE_HWD.key() to Build.HARDWARE
        ) else emptyMap()
}
