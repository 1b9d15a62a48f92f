package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

private const val ORIENTATION_PORTRAIT = "portrait"
private const val ORIENTATION_LANDSCAPE = "landscape"

internal class DeviceInfoCollector(
    private val infoLevel: InfoLevel = InfoLevel.HIGH,
) : DeviceInfoProvider {

    /**
     * Null until setApplication is called and again after close().
     */
    private var resources: Resources? = null

    @Suppress("CyclomaticComplexMethod")
    override fun collectInfo(infoLevel: InfoLevel): Map<String, Any> {
        // UNSET defers to the level given at construction, which defaults to HIGH.
        val deviceInfoLevel = if (infoLevel == InfoLevel.UNSET) {
            this.infoLevel
        } else {
            infoLevel
        }

        val hardwareInfo = mapOf(
            HardwareKey.HARDWARE_MANUFACTURER.lowerCaseName to Build.MANUFACTURER,
            HardwareKey.HARDWARE_MODEL.lowerCaseName to Build.MODEL,
            HardwareKey.HARDWARE_BRAND.lowerCaseName to Build.BRAND,
        )

        val displayMetrics = resources?.displayMetrics
        val densityDpi = displayMetrics?.densityDpi ?: 0
        val heightPixels = displayMetrics?.heightPixels ?: 0
        val widthPixels = displayMetrics?.widthPixels ?: 0
        // With no application set, the device is treated as portrait and all display metrics are
        // reported as 0.
        val isPortrait = resources == null ||
            resources!!.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        // Display details are included from the third info level (ordinal 2) upwards
        val mediumDetailsMap = if (deviceInfoLevel.ordinal >= 2) {
            mapOf(
                HardwareKey.HARDWARE_DENSITY_DPI.lowerCaseName to densityDpi,
                HardwareKey.HARDWARE_PIXELS_WIDTH.lowerCaseName to if (isPortrait) widthPixels else heightPixels,
                HardwareKey.HARDWARE_PIXELS_HEIGHT.lowerCaseName to if (isPortrait) heightPixels else widthPixels,
                HardwareKey.HARDWARE_ORIENTATION.lowerCaseName to if (isPortrait) {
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
                    HardwareKey.HARDWARE_DEVICE.lowerCaseName to Build.DEVICE,
                    HardwareKey.HARDWARE_BOARD.lowerCaseName to Build.BOARD,
                    HardwareKey.HARDWARE_TYPE.lowerCaseName to Build.TYPE,
                    HardwareKey.HARDWARE_TAGS.lowerCaseName to Build.TAGS,
                    HardwareKey.HARDWARE_HOST.lowerCaseName to Build.HOST,
                    HardwareKey.HARDWARE_PRODUCT.lowerCaseName to Build.PRODUCT,
                    HardwareKey.HARDWARE_DISPLAY.lowerCaseName to Build.DISPLAY,
                    HardwareKey.HARDWARE_HWD.lowerCaseName to Build.HARDWARE,
                )
            } else {
                emptyMap()
            }

        // Keys never overlap between the three maps, so the order of addition only fixes iteration
        // order.
        return hardwareInfo + mediumDetailsMap + fullDetailsMap
    }

    override fun setApplication(application: Application) {
        // Only the Resources reference is kept; close() drops it, after which collectInfo falls
        // back to zeros and portrait.
        resources = application.resources
    }

    override fun close() {
        resources = null
    }
}
