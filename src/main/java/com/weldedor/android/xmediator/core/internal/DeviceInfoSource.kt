/*
 * Builds the Device record sent with ad requests from values that ProviderRegistry collects after
 * await has started the device providers. The advertising id is set on this object from outside
 * and read here, and the xifa comes from the injected provider. The screen size picks phone or
 * tablet, and the finished record goes through a child-directed processor built on the consent
 * repository before it is returned.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import kotlin.math.pow
import kotlin.math.sqrt

internal class DeviceInfoSource(
    private val application: Application,
    private val xifaProvider: XIfaProvider,
    private val consentRepository: ConsentRepository2,
) : DeviceInfoProvider2 {

    /** The advertising id, once read at start; empty until then or when ad tracking is limited. */
    @Volatile
    var advertisingId: String = ""

    /**
     * Starts the mediation core's device providers with the application; the init waits on this
     * before the first request.
     */
    suspend fun await() = ProviderRegistry.initialize(application, ProviderRegistry.allProviders)

    override suspend fun getState(): Device {
        // The info map is gathered again on each call, so a second getState call returns fresh
        // values such as orientation, free memory and connection type.
        val infoMap = ProviderRegistry.collectInfo(
            providers = listOf(
                DeviceInfoCollector::class,
                DeviceInfoCollector::class,
                DeviceInfoProvider3::class,
                SdkDelegate::class,
                MemoryInfoProvider::class,
                DeviceInfoProvider3::class
            ),
            infoLevel = InfoLevel2.UNSET
        )

        val pixelHeight = infoMap.getValueOrDefault(HardwareKey.HARDWARE_PIXELS_HEIGHT, 0)
        val pixelWidth = infoMap.getValueOrDefault(HardwareKey.HARDWARE_PIXELS_WIDTH, 0)
        val density = infoMap.getValueOrDefault(HardwareKey.HARDWARE_DENSITY_DPI, 0)
        val country = infoMap.getValueOrDefault(HardwareKey.SOFTWARE_COUNTRY, "")
        val userAgent = infoMap.getValueOrDefault(HardwareKey.SOFTWARE_USER_AGENT, "")

        // Pixels divided by dots per inch give inches, and the diagonal decides the device type:
        // for example, 1080x1920 at 420 dpi gives 2.57 by 4.57 inches, about 5.2 inches diagonal,
        // so the device counts as a phone.
        val widthInches = pixelWidth.toDouble() / density
        val heightInches = pixelHeight.toDouble() / density
        val dividedToInches = sqrt(heightInches.pow(2) + widthInches.pow(2))

        // A diagonal of exactly 7.0 inches counts as a tablet.
        val deviceType = if (dividedToInches >= 7.0) {
            "tablet"
        } else {
            "phone"
        }

        val orientation = infoMap.getValueOrDefault(HardwareKey.HARDWARE_ORIENTATION, "portrait")
        val brand = infoMap.getValueOrDefault(HardwareKey.HARDWARE_BRAND, "")
        val model = infoMap.getValueOrDefault(HardwareKey.HARDWARE_MODEL, "")
        val osVersion = infoMap.getValueOrDefault(HardwareKey.SOFTWARE_OS_VERSION, "0")
        val osVersionRelease = infoMap.getValueOrDefault(HardwareKey.SOFTWARE_OS_VERSION_RELEASE, "0")
        val hwd = infoMap.getValueOrDefault(HardwareKey.HARDWARE_HWD, "")

        // The os field is fixed to android, and the memory fields fall back to -1 and the WebView
        // fields to null, as given here.
        return Device(
            country = country,
            ua = userAgent,
            deviceType = deviceType,
            orientation = orientation,
            make = brand,
            model = model,
            os = "android",
            osv = osVersion,
            osvr = osVersionRelease,
            hwv = hwd,
            ifa = advertisingId,
            h = pixelHeight,
            w = pixelWidth,
            ppi = density,
            xifa = xifaProvider.getXifa(),
            connectionType = infoMap.getValueOrDefault(HardwareKey.CONNECTION_TYPE, ""),
            memoryTotal = infoMap.getValueOrDefault(HardwareKey.MEMORY_TOTAL, -1),
            memoryFree = infoMap.getValueOrDefault(HardwareKey.MEMORY_FREE, -1),
            memoryThreshold = infoMap.getValueOrDefault(HardwareKey.MEMORY_THRESHOLD, -1),
            language = infoMap.getValueOrDefault(HardwareKey.SOFTWARE_LANGUAGE, ""),
            webViewPackage = infoMap.getValueOrDefault(HardwareKey.WEB_VIEW_PACKAGE_NAME, null),
            webViewVersion = infoMap.getValueOrDefault(HardwareKey.WEB_VIEW_PACKAGE_VERSION, null)
        ).let { info -> ChildDirectedClearProcessor(consentRepository).process(info) }
    }
}
