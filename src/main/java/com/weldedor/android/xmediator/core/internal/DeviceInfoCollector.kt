/*
 * Builds a map of device facts keyed by lowercase HardwareKey names, and the map grows with the
 * requested info level. Manufacturer, model and brand are always present. Display density, pixel
 * size and orientation are added from ordinal 2, and more Build fields from ordinal 3. Display
 * data comes from Resources captured by initialize and dropped by close. Outside that window the
 * pixel and density values are 0 and orientation reads as portrait.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

private const val ORIENTATION_PORTRAIT = "portrait"
private const val ORIENTATION_LANDSCAPE = "landscape"

/**
 * The constructor level is only a fallback, used when getConfigMap is called with
 * InitLevel2.UNSET.
 */
internal class DeviceInfoCollector(
    private val infoLevel: InfoLevel2 = InfoLevel2.HIGH,
) : DeviceInfoProvider {

    private var resources: Resources? = null

    @Suppress("CyclomaticComplexMethod")
    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, Any> {
        // A caller's explicit level wins; only UNSET defers to the level given at construction.
        val deviceInfoLevel = if (infoLevel == InfoLevel2.UNSET) {
            this.infoLevel
        } else {
            infoLevel
        }

        val hardwareInfo = mapOf(
            HardwareKey.HARDWARE_MANUFACTURER.getLowerCaseName() to Build.MANUFACTURER,
            HardwareKey.HARDWARE_MODEL.getLowerCaseName() to Build.MODEL,
            HardwareKey.HARDWARE_BRAND.getLowerCaseName() to Build.BRAND,
        )

        val displayMetrics = resources?.displayMetrics
        val densityDpi = displayMetrics?.densityDpi ?: 0
        val heightPixels = displayMetrics?.heightPixels ?: 0
        val widthPixels = displayMetrics?.widthPixels ?: 0
        // Without resources the device counts as portrait, so the width and height entries are not
        // swapped.
        val isPortrait = resources == null ||
            resources!!.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        // Display details are included from the third info level (ordinal 2) upwards
        val mediumDetailsMap = if (deviceInfoLevel.ordinal >= 2) {
            mapOf(
                HardwareKey.HARDWARE_DENSITY_DPI.getLowerCaseName() to densityDpi,
                HardwareKey.HARDWARE_PIXELS_WIDTH.getLowerCaseName() to if (isPortrait) widthPixels else heightPixels,
                HardwareKey.HARDWARE_PIXELS_HEIGHT.getLowerCaseName() to if (isPortrait) heightPixels else widthPixels,
                HardwareKey.HARDWARE_ORIENTATION.getLowerCaseName() to if (isPortrait) {
                    ORIENTATION_PORTRAIT
                } else {
                    ORIENTATION_LANDSCAPE
                },
            )
        } else {
            emptyMap()
        }

        // Build details are included from the fourth info level (ordinal 3) upwards
        val fullDetailsMap =
            if (deviceInfoLevel.ordinal >= 3) {
                mapOf(
                    HardwareKey.HARDWARE_DEVICE.getLowerCaseName() to Build.DEVICE,
                    HardwareKey.HARDWARE_BOARD.getLowerCaseName() to Build.BOARD,
                    HardwareKey.HARDWARE_TYPE.getLowerCaseName() to Build.TYPE,
                    HardwareKey.HARDWARE_TAGS.getLowerCaseName() to Build.TAGS,
                    HardwareKey.HARDWARE_HOST.getLowerCaseName() to Build.HOST,
                    HardwareKey.HARDWARE_PRODUCT.getLowerCaseName() to Build.PRODUCT,
                    HardwareKey.HARDWARE_DISPLAY.getLowerCaseName() to Build.DISPLAY,
                    HardwareKey.HARDWARE_HWD.getLowerCaseName() to Build.HARDWARE,
                )
            } else {
                emptyMap()
            }

        // Map addition keeps every entry, and on a repeated key the value from the later map wins.
        return hardwareInfo + mediumDetailsMap + fullDetailsMap
    }

    override fun initialize(application: Application) {
        // Stored so later getConfigMap calls can read display metrics and orientation.
        resources = application.resources
    }

    override fun close() {
        // After this, getConfigMap still works but falls back to zeros and portrait.
        resources = null
    }
}
