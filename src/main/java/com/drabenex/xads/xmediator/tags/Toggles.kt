/*
 * Builds the toggle set for the mediation library from the "toggles" tag category and answers
 * whether single toggles are on. initToggles reads the tags, adds fixed entries and pushes the
 * result through setXMediatorToggles. The is* checks read XTags directly each time they are
 * called, so they follow the tag store rather than the set that was pushed.
 */
package com.drabenex.xads.xmediator.tags

import com.drabenex.tags.XTags

object Toggles {

    const val xmediatorDevicePropertiesTrackingDisabled = "xmediator_device_properties_tracking_disabled"

    private const val xadsTrackImpressionOnImpressionEventDisabled = "xads_track_impression_on_impression_event_disabled"
    private const val xmediator_await_mediation_callback_enabled = "xmediator_await_mediation_callback_enabled"
    private const val wait_leak_activity_initialization_enabled = "wait_leak_activity_initialization_enabled"

    fun initToggles(debug: Boolean) {
        setXMediatorToggles(addXMediatorHostOverrideToggle(XTags.getTagsFor(XTags.CategoryName("toggles")), debug))
    }

    private fun addXMediatorHostOverrideToggle(toggles: Set<String>, debug: Boolean): Set<String> =
        toggles
            .toMutableSet()
            .apply {
                add("xmediator_x3m_host_disabled")
                add("xmediator_populate_extras_enabled")
                // Only debug builds get the third entry; e.g. debug=false yields the tags plus two
                // names, while debug=true yields the tags plus three.
                if (debug) {
                    add("request_body_compression_disabled")
                }
            }
            .toSet()

    /**
     * Inverted check: it returns true unless the disabled tag is present, so an absent tag means
     * enabled.
     */
    fun isTrackImpressionOnImpressionEventEnabled() =
        !XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(xadsTrackImpressionOnImpressionEventDisabled))

    fun isAwaitMediationCallbackEnabled() =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(xmediator_await_mediation_callback_enabled))

    fun isWaitLeakActivityInitializationEnabled() =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(wait_leak_activity_initialization_enabled))
}
