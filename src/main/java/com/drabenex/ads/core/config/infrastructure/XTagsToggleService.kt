/*
 * Answers feature-toggle questions by checking whether a tag name exists in the "toggles" category
 * of XTags, and every method ends in the private isToggleEnabled lookup. Most methods map to one
 * fixed tag name. The two sponsored per-space checks build the name by appending the ad space name
 * to a prefix. The load-callback and ready-check answers are inverted. No state is kept here, so
 * each call asks XTags again.
 */
package com.drabenex.ads.core.config.infrastructure

import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.tags.XTags

private const val sponsoredRefactorEnabled = "sq_refactor_enabled"
private const val sponsoredBannerSpaceEnabled = "sq_ban_enabled_"
private const val sponsoredInterstitialSpaceEnabled = "sq_itt_enabled_"
private const val rewardedRefactorEnabled = "rewarded_refactor_enabled"
private const val interstitialRefactorEnabled = "interstitial_refactor_enabled"
private const val pollfishRefactorEnabled = "pollfish_refactor_enabled"
private const val clearBannerEnabled = "clear_banner_enabled"
private const val xadsInitRefactorEnabled = "xads_init_refactor_enabled"
private const val initializeNetworksIOEnabled = "initialize_networks_io_enabled"
private const val isLoadCallbackDisabled = "is_load_callback_disabled"
private const val readyCheckDisabled = "ready_check_disabled"
private const val waitLeakActivityInitializationEnabled = "wait_leak_activity_initialization_enabled"
private const val isClearObserverEnabled = "is_clear_observer_enabled"
private const val bannerRefactorEnabled = "banner_refactor_enabled"

/**
 * Internal to its module, and CoreDI hands it out only through the ToggleService interface.
 */
internal class XTagsToggleService : ToggleService {
    /**
     * Passes any tag name through unchanged, which covers toggles that have no dedicated method.
     */
    override fun isEnabled(tag: String): Boolean = isToggleEnabled(tag)
    override fun isBannerRefactorEnabled(): Boolean = isToggleEnabled(bannerRefactorEnabled)

    override fun isSponsoredEnabled(): Boolean = isToggleEnabled(sponsoredRefactorEnabled)

    /**
     * For space "home" this looks up "sq_ban_enabled_home", and a null name is concatenated as the
     * text "null".
     */
    override fun isSponsoredBannerEnabledFor(adSpaceName: String?) =
        isToggleEnabled(sponsoredBannerSpaceEnabled + adSpaceName)

    override fun isSponsoredInterstitialEnabledFor(adSpaceName: String?) =
        isToggleEnabled(sponsoredInterstitialSpaceEnabled + adSpaceName)

    override fun isRewardedRefactorEnabled(): Boolean = isToggleEnabled(rewardedRefactorEnabled)

    override fun isInterstitialRefactorEnabled(): Boolean = isToggleEnabled(interstitialRefactorEnabled)

    override fun isPollfishRefactorEnabled(): Boolean = isToggleEnabled(pollfishRefactorEnabled)

    override fun isClearBannerEnabled(): Boolean = isToggleEnabled(clearBannerEnabled)

    override fun isXAdsInitRefactorEnabled(): Boolean = isToggleEnabled(xadsInitRefactorEnabled)

    override fun isInitializeNetworksIOEnabled(): Boolean = isToggleEnabled(initializeNetworksIOEnabled)

    // Enabled unless the "disabled" toggle is present
    override fun isLoadCallbackEnabled(): Boolean = !isToggleEnabled(isLoadCallbackDisabled)

    // Enabled unless the "disabled" toggle is present
    override fun isReadyCheckEnabled(): Boolean = !isToggleEnabled(readyCheckDisabled)

    override fun isWaitLeakActivityInitializationEnabled(): Boolean =
        isToggleEnabled(waitLeakActivityInitializationEnabled)

    override fun isClearObserverEnabled(): Boolean = isToggleEnabled(isClearObserverEnabled)

    /**
     * A missing tag reads as false, so every toggle here is off by default and each "disabled"
     * toggle leaves its feature on.
     */
    private fun isToggleEnabled(toggleName: String): Boolean = XTags.contains(
        categoryName = XTags.CategoryName("toggles"),
        tagName = XTags.TagName(toggleName)
    )
}
