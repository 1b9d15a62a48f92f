package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.res.Configuration
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel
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
     * Starts the device property providers (those of the ads metrics, which read the same keys);
     * the init waits on this before the first request.
     */
    suspend fun await() = DeviceProperties.initialize(application, InfoLevel.HIGH)

    /**
     * Collects the values from all listed providers in one pass and maps them into a Device,
     * using a fallback default for each key that has no value.
     */
    override suspend fun getState(): Device {
        val infoMap = DeviceProperties.providers
            .fold(mutableMapOf<String, Any>()) { all, provider -> all.apply { putAll(provider.getInfoMap(InfoLevel.HIGH)) } }
        val locale = application.resources.configuration.locales.get(0)

        val pixelHeight = infoMap.read("hardware_pixels_height", 0)
        val pixelWidth = infoMap.read("hardware_pixels_width", 0)
        val density = infoMap.read("hardware_density_dpi", 0)
        val country = infoMap.read("software_country", locale.country)
        val userAgent = infoMap.read("software_user_agent", "")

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

        val orientation = infoMap.read("hardware_orientation", if (application.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait")
        val brand = infoMap.read("hardware_brand", "")
        val model = infoMap.read("hardware_model", "")
        val osVersion = infoMap.read("software_os_version", "0")
        val osVersionRelease = infoMap.read("software_os_version_release", "0")
        val hwd = infoMap.read("hardware_hwd", "")

        // Every field is built first and then passed through childDirectedClearProcessor, so the
        // returned value is always the processed one.
        return Device(
            country,
            userAgent,
            deviceType,
            orientation,
            brand,
            model,
            "android",
            osVersion,
            osVersionRelease,
            hwd,
            pixelHeight,
            pixelWidth,
            density,
            advertisingId,
            xifaProvider.getXifa(),
            infoMap.read("connection_type", ""),
            infoMap.read("memory_total", -1),
            infoMap.read("memory_free", -1),
            infoMap.read("memory_threshold", -1),
            infoMap.read("software_language", locale.language),
            infoMap.read<String?>("web_view_package_name", null),
            infoMap.read<String?>("web_view_package_version", null)
        ).let { info -> ChildDirectedClearProcessor(consentRepository).process(info) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Map<String, Any>.read(key: String, default: T): T {
        val value = this[key] ?: return default
        return when (default) {
            is Int -> ((value as? Number)?.toInt() ?: value.toString().toIntOrNull() ?: default) as T
            else -> value.toString() as T
        }
    }
}
