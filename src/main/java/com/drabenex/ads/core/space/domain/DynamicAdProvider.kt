/*
 * Builds embedded and fullscreen ad spaces, picking either a toggle-driven fake space or a
 * DynamicAdSpace that looks up its server configuration through the repository and builds the real
 * space through the first matching factory. Toggles are checked twice: once at request time, but
 * only when the module is already initialized, and again inside the createSpace lambda that
 * DynamicAdSpace runs later. Spaces created before initialization are kept, and moduleReady() must
 * be called afterwards so those spaces resolve their pending actions.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository
import java.lang.ref.WeakReference
import com.drabenex.ads.manager.domain.AdSpaceConfiguration as AdManagerAdSpaceConfiguration
import com.drabenex.ads.manager.domain.AdSpaceType as AdManagerAdSpaceType

/**
 * The factory lists are passed as lambdas, so they are read again on every space creation rather
 * than fixed at construction.
 */
class DynamicAdProvider(
    private val moduleInitialized: () -> Boolean,
    private val adSpaceConfigurationsRepository: AdSpaceConfigurationsRepository,
    private val isAdAllowed: IsAdAllowed,
    private val adDisplayMetricsUpdater: AdDisplayMetricsUpdater,
    private val customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
    private val embeddedAdSpaceFactories: () -> List<IEmbeddedAdSpaceFactory>,
    private val fullscreenAdSpaceFactories: () -> List<FullscreenAdSpaceFactory>,
    private val lifecycleCallbacks: ActivityLifecycleCallbacks,
    private val togglesService: ToggleService
) : AdProvider {

    // Spaces created before the module was initialized; their pending actions are resolved in moduleReady()
    private val adSpaces = mutableListOf<AdSpace>()

    /**
     * A fake is returned when the banner refactor is on for a non-sponsored name or the sponsored
     * banner toggle is on for this name. For example, "home_sponsored" with only the banner
     * refactor on gets a DynamicAdSpace, because the name contains "sponsored".
     */
    override fun embedded(
        targetConfig: EmbeddedAdTargetConfig,
        adSpaceName: String
    ): AdSpace = if (
        moduleInitialized() &&
        ((togglesService.isBannerRefactorEnabled() && !adSpaceName.isSponsored()) ||
            togglesService.isSponsoredBannerEnabledFor(adSpaceName))
    ) {
        createDynamicAdSpaceFake(adSpaceName, targetConfig)
    } else {
        createDynamicAdSpace(adSpaceName, AdSpaceType.EMBEDDED) {
            createEmbedded(it, adSpaceName, targetConfig)
        }.also {
            // moduleInitialized() is evaluated again here, so only spaces created while the module
            // is not ready are kept for moduleReady().
            if (!moduleInitialized()) adSpaces.add(it)
        }
    }

    /**
     * Uses the same pattern as embedded, with the fullscreen toggle rules from
     * isAnyFullscreenRefactorEnabled.
     */
    override fun fullscreen(
        targetConfig: FullscreenAdTargetConfig,
        adSpaceName: String
    ): AdSpace = if (
        moduleInitialized() &&
        adSpaceName.isAnyFullscreenRefactorEnabled()
    ) {
        createFullscreenAdSpaceFake(adSpaceName, targetConfig)
    } else {
        createDynamicAdSpace(adSpaceName, AdSpaceType.FULLSCREEN) {
            createFullscreen(it, adSpaceName, targetConfig)
        }.also {
            if (!moduleInitialized()) adSpaces.add(it)
        }
    }

    /**
     * The lifecycle owner is held through a WeakReference here, while the embedded fake receives
     * its owner directly.
     */
    private fun createFullscreenAdSpaceFake(
        adSpaceName: String,
        targetConfig: FullscreenAdTargetConfig
    ): AdSpace = FullscreenAdSpaceFake(
        name = adSpaceName,
        lifecycleOwner = WeakReference(targetConfig.lifecycleOwner),
        extraProperties = targetConfig.customTrackingProperties,
        activity = targetConfig.activity
    )

    /**
     * A repository miss becomes a null configuration through toCoreAdSpaceConfiguration.
     */
    private fun createDynamicAdSpace(
        adSpaceName: String,
        adSpaceType: AdSpaceType,
        createSpace: (AdSpaceConfiguration) -> AdSpace?
    ): AdSpace = DynamicAdSpace(
        moduleInitialized = moduleInitialized,
        getAdSpaceConfiguration = {
            adSpaceConfigurationsRepository
                .findBy(adSpaceName, adSpaceType.toAdManagerSpaceType())
                .toCoreAdSpaceConfiguration()
        },
        isAdAllowed = isAdAllowed,
        adDisplayMetricsUpdater = adDisplayMetricsUpdater,
        createSpace = createSpace,
        type = adSpaceType
    )

    /**
     * The toggles are checked again because this runs when DynamicAdSpace builds its space, not
     * when the space was requested. Only the first factory whose appliesFor accepts the configured
     * server is used; if none matches, the result is null.
     */
    private fun createEmbedded(
        adSpaceConfiguration: AdSpaceConfiguration,
        adSpaceName: String,
        targetConfig: EmbeddedAdTargetConfig
    ): AdSpace? = if ((togglesService.isBannerRefactorEnabled() && !adSpaceName.isSponsored()) ||
        togglesService.isSponsoredBannerEnabledFor(adSpaceName)
    ) {
        createDynamicAdSpaceFake(adSpaceName, targetConfig)
    } else {
        embeddedAdSpaceFactories().firstOrNull { it.appliesFor(adSpaceConfiguration.server) }
            ?.create(targetConfig, adSpaceConfiguration, customSegmentProperties)
            ?.also {
                // Lifecycle callbacks are registered only when the factory's result is an
                // EmbeddedAdSpace; any other AdSpace is returned without them.
                if (it is EmbeddedAdSpace)
                    it.registerCallbacks(lifecycleCallbacks)
            }
    }

    private fun createDynamicAdSpaceFake(
        adSpaceName: String,
        targetConfig: EmbeddedAdTargetConfig
    ): DynamicAdSpaceFake {
        return DynamicAdSpaceFake(
            name = adSpaceName,
            containerView = targetConfig.targetViewGroup,
            lifecycleOwner = targetConfig.lifecycleOwner,
            extraProperties = targetConfig.customTrackingProperties
        )
    }

    private fun createFullscreen(
        adSpaceConfiguration: AdSpaceConfiguration,
        adSpaceName: String,
        targetConfig: FullscreenAdTargetConfig
    ): AdSpace? = if (adSpaceName.isAnyFullscreenRefactorEnabled()) {
        createFullscreenAdSpaceFake(adSpaceName, targetConfig)
    } else {
        fullscreenAdSpaceFactories().firstOrNull { it.appliesFor(adSpaceConfiguration.server) }
            ?.create(targetConfig, adSpaceConfiguration, customSegmentProperties)
            ?.also {
                if (it is FullscreenAdSpace)
                    it.registerCallbacks(lifecycleCallbacks)
            }
    }

    /**
     * For example, "rewarded_main" with the rewarded refactor on is true. "survey_daily" with only
     * the rewarded refactor on is false, because Pollfish spaces are excluded there and need the
     * Pollfish toggle.
     */
    private fun String.isAnyFullscreenRefactorEnabled() = isRewardedOrInterstitialEnabled() ||
        isSponsoredEnabled() ||
        isPollfishEnabled()

    private fun String.isPollfishEnabled(): Boolean {
        return this.isPollfishSpace() &&
            togglesService.isPollfishRefactorEnabled()
    }

    private fun String.isSponsoredEnabled(): Boolean {
        return togglesService.isSponsoredInterstitialEnabledFor(this)
    }

    private fun String.isRewardedOrInterstitialEnabled(): Boolean {
        return (togglesService.isRewardedRefactorEnabled() ||
            togglesService.isInterstitialRefactorEnabled()) &&
            !this.isPollfishSpace() &&
            !this.isSponsored()
    }

    /**
     * These are plain, case-sensitive substring checks, so the keyword may appear anywhere in the
     * name.
     */
    private fun String.isPollfishSpace(): Boolean = this.contains("offerwall") ||
        this.contains("survey")

    private fun String.isSponsored(): Boolean = this.contains("sponsored")

    /**
     * Only DynamicAdSpace entries are resolved. The list is not cleared, so calling this again
     * resolves the same spaces again.
     */
    fun moduleReady() {
        adSpaces.filterIsInstance<DynamicAdSpace>()
            .forEach { it.resolvePendingActions() }
    }
}

/**
 * Copies the manager configuration field by field. serverInternal becomes the server that
 * factories match against in appliesFor.
 */
internal fun AdManagerAdSpaceConfiguration?.toCoreAdSpaceConfiguration(): AdSpaceConfiguration? = this?.let {
    AdSpaceConfiguration(
        name = it.name,
        server = it.serverInternal,
        id = it.id,
        type = it.type,
        extras = it.extras
    )
}

/**
 * The exhaustive when makes a new AdSpaceType fail to compile until it is mapped here.
 */
internal fun AdSpaceType.toAdManagerSpaceType(): AdManagerAdSpaceType {
    return when (this) {
        AdSpaceType.EMBEDDED -> AdManagerAdSpaceType.EMBEDDED
        AdSpaceType.FULLSCREEN -> AdManagerAdSpaceType.FULLSCREEN
    }
}
