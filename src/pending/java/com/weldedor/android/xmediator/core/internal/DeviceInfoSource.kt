package com.weldedor.android.xmediator.core.internal

import kotlin.math.pow
import kotlin.math.sqrt

internal class DeviceInfoSource(
    private val xifaProvider: XIfaProvider,
    private val childDirectedClearProcessor: ChildDirectedClearProcessor
) : DeviceInfoProvider2 {

    /**
     * Collects the values from all listed providers in one pass and maps them into DeviceInfo2,
     * using a fallback default for each key that has no value.
     */
    override suspend fun getDeviceInfo(): DeviceInfo2 {
        val infoMap = ProviderRegistry.collectInfo(
            providers = listOf(
                HardwareProvider::class,
                DeviceInfoCollector::class,
                SoftwareProvider::class,
                NetworkProvider::class,
                MemoryProvider::class,
                LocaleProvider::class
            ),
            unsetValue = PartialUnknownInfo.UNSET
        )

        val pixelHeight = infoMap.read(HardwareKey.HARDWARE_PIXELS_HEIGHT, 0)
        val pixelWidth = infoMap.read(HardwareKey.HARDWARE_PIXELS_WIDTH, 0)
        val density = infoMap.read(HardwareKey.HARDWARE_DENSITY_DPI, 0)
        val country = infoMap.read(HardwareKey.SOFTWARE_COUNTRY, "")
        val userAgent = infoMap.read(HardwareKey.SOFTWARE_USER_AGENT, "")

        // Density is in dots per inch, so pixels divided by it gives inches; for example 1080 px
        // at 420 dpi is about 2.57 in. If density reads as 0, the result is infinity (or NaN when
        // pixels are also 0), and such a device is classed as a tablet.
        val widthInches = pixelWidth.toDouble() / density
        val heightInches = pixelHeight.toDouble() / density
        // The diagonal in inches is the hypotenuse of width and height; for example 2.57 in by
        // 5.49 in gives about 6.06 in, which is classed as phone.
        val dividedToInches = sqrt(heightInches.pow(2) + widthInches.pow(2))

        // A diagonal of 7.0 inches or more counts as a tablet, and anything less counts as a
        // phone.
        val deviceType = if (dividedToInches >= 7.0) {
            "tablet"
        } else {
            "phone"
        }

        val orientation = infoMap.read(HardwareKey.HARDWARE_ORIENTATION, "portrait")
        val brand = infoMap.read(HardwareKey.HARDWARE_BRAND, "")
        val model = infoMap.read(HardwareKey.HARDWARE_MODEL, "")
        val osVersion = infoMap.read(HardwareKey.SOFTWARE_OS_VERSION, "0")
        val osVersionRelease = infoMap.read(HardwareKey.SOFTWARE_OS_VERSION_RELEASE, "0")
        val hwd = infoMap.read(HardwareKey.HARDWARE_HWD, "")

        // Every field is built first and then passed through childDirectedClearProcessor, so the
        // returned value is always the processed one.
        return DeviceInfo2(
            gdnr = country,
            ua = userAgent,
            devicetype = deviceType,
            orientation = orientation,
            make = brand,
            model = model,
            os = "android",
            osv = osVersion,
            ori = osVersionRelease,
            hwd = hwd,
            osSlug = infoMap.read(),
            height = pixelHeight,
            width = pixelWidth,
            density = density,
            xifa = xifaProvider.getXifa(),
            connectionType = infoMap.read(HardwareKey.CONNECTION_TYPE, ""),
            memoryTotal = infoMap.read(HardwareKey.MEMORY_TOTAL, -1),
            memoryFree = infoMap.read(HardwareKey.MEMORY_FREE, -1),
            memoryThreshold = infoMap.read(HardwareKey.MEMORY_THRESHOLD, -1),
            language = infoMap.read(HardwareKey.SOFTWARE_LANGUAGE, ""),
            webViewPackageName = infoMap.read(HardwareKey.WEB_VIEW_PACKAGE_NAME, null),
            webViewPackageVersion = infoMap.read(HardwareKey.WEB_VIEW_PACKAGE_VERSION, null)
        ).let { info -> childDirectedClearProcessor.process(info) }
    }
}
