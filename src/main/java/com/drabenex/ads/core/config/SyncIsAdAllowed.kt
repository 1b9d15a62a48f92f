/*
 * Decides synchronously whether an ad space may show an ad. Once the module is initialized, only
 * capping rules are checked. Otherwise it logs the share of supported servers that are ready, and
 * it also requires the space's server to be among the ready servers. Capping goes through a
 * DefaultIsAdAllowed that reads the system clock, and isCappedDisabled skips capping entirely.
 */
package com.drabenex.ads.core.config

import android.util.Log
import com.drabenex.ads.core.capping.action.DefaultIsAdAllowed
import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.domain.CappingRulesTracker
import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.manager.domain.CappingRulesRepository
import kotlin.math.roundToInt

internal class SyncIsAdAllowed(
    cappingRuleRepository: CappingRulesRepository,
    adDisplayMetricsRepository: DefaultAdDisplayMetricsRepository,
    private val moduleInitialized: Boolean,
    private val readyAdServers: Set<AdServer>,
    private val supportedServers: List<ServerSupport>,
    private val isCappedDisabled: Boolean = false,
    cappingTracker: CappingRulesTracker? = null,
    private val toggleService: ToggleService
) : IsAdAllowed {

    val isAdAllowed = DefaultIsAdAllowed(
        cappingRuleRepository,
        adDisplayMetricsRepository,
        currentTime = System::currentTimeMillis,
        cappingTracker = cappingTracker
    )

    override fun invoke(adConfig: AdSpaceConfiguration) =
        if (moduleInitialized) verifyIsAllowed(adConfig)
        else {
            Log.i(
                "AdsModule",
                "Ads module was not successfully initialized (${initializationProgress()}%). Ready servers: $readyAdServers"
            )
            // Short-circuits, so a space whose server is not ready gets false without the capping
            // rules being consulted.
            adConfig.isAdServerInitialized() &&
                verifyIsAllowed(adConfig)
        }

    /**
     * isCappedDisabled bypasses capping only, not the readiness check that invoke applies before
     * initialization.
     */
    private fun verifyIsAllowed(adConfig: AdSpaceConfiguration) =
        if (isCappedDisabled) true
        else isAdAllowed(adConfig)

    /**
     * AdServer.valueOf throws IllegalArgumentException when server names no AdServer constant, so
     * an unknown name raises an exception here rather than yielding false.
     */
    private fun AdSpaceConfiguration.isAdServerInitialized() =
        simplifiedAdServer() in readyAdServers

    // aps_dfp is treated as dfp when checking which servers are ready
    private fun AdSpaceConfiguration.simplifiedAdServer(): AdServer = AdServer.valueOf(server).let {
        if (it == AdServer.aps_dfp) AdServer.dfp
        else it
    }

    private fun initializationProgress(): Int {
        // Example: 2 ready of 3 supported gives 66.67, rounded to 67. With no supported servers
        // the progress is reported as 0.
        if (supportedServers.isEmpty()) return 0
        // Multiplying by 100.0 keeps the division in floating point, so 2 of 3 rounds to 67
        // instead of truncating to 66.
        val initialized = readyAdServers.size * 100.0 / supportedServers.size
        return initialized.roundToInt()
    }
}
