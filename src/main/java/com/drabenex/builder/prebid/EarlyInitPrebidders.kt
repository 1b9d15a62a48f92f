/*
 * Starts the Criteo and APS prebid SDKs early from ad space configurations. Two toggles decide
 * whether each start runs on the IO dispatcher. Criteo always goes first, then APS. Criteo starts
 * only with a key and at least one slot id from the ad space extras. On the non-IO path, APS
 * starts whenever a config is set; on the IO path, it starts only when some ad space has an APS
 * slot key.
 */
package com.drabenex.builder.prebid

import android.app.Application
import androidx.annotation.VisibleForTesting
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.metrics.infrastructure.service.XTagsToggleService
import com.drabenex.ads.prebidders.aps.ApsInitializer
import com.drabenex.ads.prebidders.criteo.CriteoConfiguration
import com.drabenex.ads.prebidders.criteo.CriteoInitializer
import com.drabenex.builder.PrebidConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EarlyInitPrebidders(
    private val prebidConfiguration: PrebidConfiguration,
    private val application: Application,
    private val debug: Boolean,
) {

    /**
     * Both toggles are read from this service on each execute.
     */
    private val toggleService = XTagsToggleService()
    /**
     * Suspends until both starts finish; when an IO toggle is off, that start runs in the caller's
     * context.
     */
    suspend fun execute(adSpaceConfigurations: List<AdSpaceConfiguration>) {

        if (isCriteoInitIOEnabled()) {
            withContext(Dispatchers.IO) {
                initCriteo(adSpaceConfigurations)
            }

        } else {
            initCriteo(adSpaceConfigurations)
        }

        // The two APS branches call different overloads, so the ad space check applies only on the
        // IO branch.
        if (!isAPSInitIOEnabled()) {
            initAPS()
        } else {
            withContext(Dispatchers.IO) {
                initAPS(adSpaceConfigurations)
            }
        }
    }

    private fun isCriteoInitIOEnabled(): Boolean {
        return toggleService.isToggleEnabled("criteo_init_io_enabled")
    }

    private fun isAPSInitIOEnabled(): Boolean {
        return toggleService.isToggleEnabled("aps_init_io_enabled")
    }

    /**
     * Example: extras {criteo_banner_sid: "s1"} and {criteo_itt_sid: "s2"} give banner {s1} and
     * interstitial {s2}. A non-string value under either key throws ClassCastException.
     */
    private fun initCriteo(adSpaceConfigurations: List<AdSpaceConfiguration>) {
        prebidConfiguration.criteoKey?.let { criteoKey ->

            val criteoBannerSIds =
                adSpaceConfigurations
                    .mapNotNull { it.extras["criteo_banner_sid"] as String? }
                    .toSet()

            val criteoInterstitialSIds =
                adSpaceConfigurations
                    .mapNotNull { it.extras["criteo_itt_sid"] as String? }
                    .toSet()

            val criteoConfiguration: CriteoConfiguration? =
                if (hasSlotConfigurations(criteoBannerSIds, criteoInterstitialSIds)) {
                    createCriteoConfiguration(criteoKey, criteoBannerSIds, criteoInterstitialSIds)
                } else null

            criteoConfiguration?.configureCriteoInitializer()
        }
    }

    /**
     * Starts APS only when apsConfig is set and shouldInitializeAps finds a slot key.
     */
    @VisibleForTesting
    internal fun initAPS(adSpaceConfigurations: List<AdSpaceConfiguration>) {
        prebidConfiguration.apsConfig
            ?.takeIf { shouldInitializeAps(adSpaceConfigurations) }
            ?.let { config ->
                ApsInitializer().initialize(config, application, debug)
            }
    }

    private fun initAPS() {
        prebidConfiguration.apsConfig?.let { config ->
            ApsInitializer().initialize(config, application, debug)
        }
    }

    /**
     * True if any ad space has at least one of the four APS slot keys, whatever its value.
     */
    private fun shouldInitializeAps(adSpaceConfigurations: List<AdSpaceConfiguration>): Boolean {
        val keys =
            adSpaceConfigurations.flatMap { it.extras.keys }

        val filtered = keys.filter {
            it == "aps_banner_sid" ||
                    it == "aps_itt_sid" ||
                    it == "aps_itt_video_sid" ||
                    it == "aps_video_sid"
        }
        return filtered.isNotEmpty()
    }

    private fun createCriteoConfiguration(
        criteoKey: String,
        bannerSlots: Set<String>,
        interstitialSlots: Set<String>
    ): CriteoConfiguration =
        CriteoConfiguration(
            sdkKey = criteoKey,
            bannerSlotUUIDList = bannerSlots.toSet(),
            interstitialSlotUUIDList = interstitialSlots.toSet()
        )

    private fun hasSlotConfigurations(
        bannerSlots: Set<String>,
        interstitialSlots: Set<String>
    ): Boolean = bannerSlots.isNotEmpty() || interstitialSlots.isNotEmpty()

    private fun CriteoConfiguration.configureCriteoInitializer() {
        CriteoInitializer().initialize(this, application)
    }

}
