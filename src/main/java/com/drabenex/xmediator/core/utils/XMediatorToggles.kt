/*
 * Holds the flags as two copied name sets that are only ever swapped whole, never edited. Every
 * flag query is answered by looking a name up in both sets at the moment it is asked. The named
 * properties, the two functions and the per-network impression checks all go through one private
 * lookup, isEnabled. For network impression flags, the names come from ImpressionKeys for an ad
 * type and a network, and a per-network disable outranks any enable.
 */
package com.drabenex.xmediator.core.utils

import com.weldedor.android.xmediator.core.internal.ImpressionKeys

/**
 * Feature toggles by name: the app's own set (given through [setToggles], which the app reaches
 * by reflection) and the set the init response carries ([setInternalToggles]). A flag is on when
 * its name is in either set.
 */
object XMediatorToggles {
    /**
     * Volatile, so a set swapped in on one thread is seen by readers on others. It stays empty
     * until setToggles runs, so every app-given flag is off until then.
     */
    @Volatile
    private var toggles: Set<String> = emptySet()

    /**
     * Also starts empty, so until setInternalToggles runs, only names from the app's set can turn
     * a flag on.
     */
    @Volatile
    private var internalToggles: Set<String> = emptySet()

    /** Static, so it can be invoked by reflection with a null receiver. */
    @JvmStatic
    fun setToggles(toggles: Set<String>) {
        // toSet copies the argument, so later changes to a mutable set that the caller keeps do
        // not change the flags.
        this.toggles = toggles.toSet()
    }

    fun setInternalToggles(toggles: Set<String>) {
        // Replaces rather than merges: a name absent from the new set stops counting here, though
        // the flag stays on if the app's set has it.
        internalToggles = toggles.toSet()
    }

    /**
     * Union of both sets; a name present in both appears once.
     */
    fun getAll(): Set<String> = toggles + internalToggles

    /**
     * Exact, case-sensitive lookup: with toggles {"a"} and internal toggles {"b"}, a and b are on
     * and every other name is off.
     */
    private fun isEnabled(name: String): Boolean = name in toggles || name in internalToggles

    /**
     * Each flag is a getter with no backing field, so it reflects the sets as they are when read,
     * not as they were when this object was created.
     */
    val adapterVersionsEnabled: Boolean get() = isEnabled("xmediator_adapter_versions_enabled")
    val anrTrackingEnabled: Boolean get() = isEnabled("xmediator_anr_tracking_enabled")
    val bannerAppBidderSizeEnabled: Boolean get() = isEnabled("xmediator_banner_app_bidder_size_enabled")
    val bannerExponentialBackoffDisabled: Boolean get() = isEnabled("xmediator_banner_exponential_backoff_disabled")
    val bannerImpressionErrorEnabled: Boolean get() = isEnabled("xmediator_banner_impression_error_enabled")
    val bannerRequestCancellingFixEnabled: Boolean get() = isEnabled("xmediator_banner_request_cancelling_fix_enabled")
    val bufferStartBeforeInit: Boolean get() = isEnabled("xmediator_buffer_start_before_init")
    val clientSessionResetDisabled: Boolean get() = isEnabled("xmediator_client_session_reset_disabled")
    val crashTrackingEnabled: Boolean get() = isEnabled("xmediator_crash_tracking_enabled")
    val debuggingSuiteHeliumAdapters: Boolean get() = isEnabled("xmediator_debugging_suite_helium_adapters")
    val detectStrictModeViolationsEnabled: Boolean get() = isEnabled("xmediator_detect_strict_mode_violations_enabled")
    val devicePropertiesEnabled: Boolean get() = isEnabled("xmediator_device_properties_enabled")
    val doNotSellFalseOnNull: Boolean get() = isEnabled("xmediator_do_not_sell_false_on_null")
    val forceTestDevice: Boolean get() = isEnabled("xmediator_force_test_device")
    val fullscreenRelaxedStateMachineEnabled: Boolean get() = isEnabled("xmediator_fullscreen_relaxed_state_machine_enabled")
    val gdprAppliesByEconomicAreaEnabled: Boolean get() = isEnabled("xmediator_gdpr_applies_by_economic_area_enabled")
    val hasConsentByHasUserConsentEnabled: Boolean get() = isEnabled("xmediator_has_consent_by_has_user_consent_enabled")
    val healthTrackingEnabled: Boolean get() = isEnabled("xmediator_health_tracking_enabled")
    val initMessageLogEnabled: Boolean get() = isEnabled("xmediator_init_message_log_enabled")
    val isAllowBannerDisableAutorefresh: Boolean get() = isEnabled("xmediator_allow_banner_disable_autorefresh")
    val isApplicationErrorTrackingEnabled: Boolean get() = isEnabled("xmediator_application_error_tracking_enabled")
    val isBannerBlockDescendantsFocusabilityEnabled: Boolean get() = isEnabled("xmediator_banner_block_descendants_focusability_enabled")
    val isBufferEnabled: Boolean get() = isEnabled("xmediator_buffer_enabled")
    val isCMPConsentStringEnabled: Boolean get() = isEnabled("xmediator_cmp_consent_string_enabled")
    val isCircuitBreakerEnabled: Boolean get() = isEnabled("xmediator_circuit_breaker_enabled")
    val isCleanSavedIsChildDirectedEnabled: Boolean get() = isEnabled("xmediator_clean_saved_is_child_directed_enabled")
    val isCleanWaterfallCacheEnabled: Boolean get() = isEnabled("xmediator_clean_waterfall_cache_enabled")
    val isClientSessionIdForStatsEnabled: Boolean get() = isEnabled("xmediator_client_session_id_for_stats_enabled")
    val isConsentInformationEnabled: Boolean get() = isEnabled("xmediator_consent_information_enabled")
    val isConsentResolverEnabled: Boolean get() = isEnabled("xmediator_consent_resolver_enabled")
    val isDebuggerSuiteEnabled: Boolean get() = isEnabled("xmediator_debugger_suite_enabled")
    val isDebuggerSuiteShakeDetectionEnabled: Boolean get() = isEnabled("xmediator_debugger_suite_shake_detection_enabled")
    val isDebuggingSuiteEventViewerEnabled: Boolean get() = isEnabled("xmediator_debugging_suite_event_viewer_enabled")
    val isDebuggingSuiteHeliumMetaAdapterEnabled: Boolean get() = isEnabled("xmediator_debugging_suite_helium_meta_adapter_enabled")
    val isDynamicStatsEnabled: Boolean get() = isEnabled("xmediator_dynamic_stats_enabled")
    val isLatencyFixDisabled: Boolean get() = isEnabled("xmediator_latency_fix_disabled")
    val isPopulateExtrasEnabled: Boolean get() = isEnabled("xmediator_populate_extras_enabled")
    val isRemoteLoggingDisabled: Boolean get() = isEnabled("xmediator_remote_logging_disabled")
    val isSendReportsRetryEnabled: Boolean get() = isEnabled("xmediator_send_reports_retry_enabled")
    val isSendReportsToApiEnabled: Boolean get() = isEnabled("xmediator_send_reports_to_api_enabled")
    val isWaterfallPacingEnabled: Boolean get() = isEnabled("xmediator_waterfall_pacing_enabled")
    val liveTestingEnabled: Boolean get() = isEnabled("xmediator_live_testing_enabled")
    val papertrailMillisecondsEnabled: Boolean get() = isEnabled("xmediator_papertrail_milliseconds_enabled")
    val preloadNetworks: Boolean get() = isEnabled("xmediator_preload_networks")
    val showOnMainThread: Boolean get() = isEnabled("xmediator_show_on_main_thread")
    val statsLocalEnabled: Boolean get() = isEnabled("xmediator_stats_local_enabled")
    val trackNativeCrashes: Boolean get() = isEnabled("xmediator_track_native_crashes")
    val trackWebViewProperties: Boolean get() = isEnabled("xmediator_track_web_view_properties")
    val trackingEnabled: Boolean get() = isEnabled("xmediator_tracking_enabled")
    val useClientLifecycleId: Boolean get() = isEnabled("xmediator_use_client_lifecycle_id")
    val useTopActivityForBuffer: Boolean get() = isEnabled("xmediator_use_top_activity_for_buffer")
    val viewabilityObstructionDisabled: Boolean get() = isEnabled("xmediator_viewability_obstruction_disabled")
    val viewabilityTransparencyDisabled: Boolean get() = isEnabled("xmediator_viewability_transparency_disabled")
    val viewabilityTransparencyRestrictiveEnabled: Boolean get() = isEnabled("xmediator_viewability_transparency_restrictive_enabled")
    val xifaInAdapterEnabled: Boolean get() = isEnabled("xmediator_xifa_in_adapter_enabled")

    /**
     * Functions rather than properties, but evaluated the same way, on every call.
     */
    fun isInstanceSoftTimeoutEnabled(): Boolean = isEnabled("xmediator_instance_soft_timeout_enabled")
    fun isFastFirstImpressionEnabled(): Boolean = isEnabled("xmediator_fast_first_impression_enabled")

    /**
     * With a null network, only the all-networks banner key can turn this on.
     */
    fun trackNetworkSdkBannerImpressionEnabled(network: String?): Boolean =
        isNetworkSdkImpressionEnabled("banner", network)

    /**
     * Same rule as the banner check, under the fullscreen ad type.
     */
    fun trackNetworkSdkFullscreenImpressionEnabled(network: String?): Boolean =
        isNetworkSdkImpressionEnabled("fullscreen", network)

    /**
     * A network's own impression callback is trusted when it is enabled for every network or for
     * that one, unless it is disabled for that network.
     */
    private fun isNetworkSdkImpressionEnabled(adType: String, network: String?): Boolean {
        // Checked first, so a disable for this network wins even when the all-networks key is on,
        // switching off only that network.
        if (network != null && isEnabled(ImpressionKeys.impressionDisabledKey(adType, network))) return false
        // Otherwise the flag is on through the all-networks key, or through this network's own
        // enable key when a network is given; with neither, it is false.
        return isEnabled(ImpressionKeys.allNetworksImpressionEnabledKey(adType)) ||
            (network != null && isEnabled(ImpressionKeys.impressionEnabledKey(adType, network)))
    }
}
