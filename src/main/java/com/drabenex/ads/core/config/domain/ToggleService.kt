/*
 * Feature flags that ads code queries, each returning a Boolean, with some checks taking an ad
 * space name or a free-form tag.
 */
package com.drabenex.ads.core.config.domain

interface ToggleService {

    fun isClearObserverEnabled(): Boolean

    fun isSponsoredEnabled(): Boolean
    /**
     * The space name may be null, and its handling is left to the implementation.
     */
    fun isSponsoredInterstitialEnabledFor(adSpaceName: String?): Boolean

    fun isClearBannerEnabled(): Boolean
    fun isSponsoredBannerEnabledFor(adSpaceName: String?): Boolean

    fun isReadyCheckEnabled(): Boolean

    fun isBannerRefactorEnabled(): Boolean
    fun isPollfishRefactorEnabled(): Boolean

    /**
     * A generic flag check keyed by an arbitrary tag string.
     */
    fun isEnabled(tag: String): Boolean

    fun isInitializeNetworksIOEnabled(): Boolean

    fun isXAdsInitRefactorEnabled(): Boolean

    fun isLoadCallbackEnabled(): Boolean

    fun isWaitLeakActivityInitializationEnabled(): Boolean

    fun isRewardedRefactorEnabled(): Boolean

    fun isInterstitialRefactorEnabled(): Boolean
}
