/*
 * Collects the tag names filed under the "toggles" category, adds two fixed names, and passes the
 * combined set to the mediation SDK by reflection when initToggles runs.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

import com.drabenex.tags.XTags

object Toggles {

    const val xmediator_await_mediation_callback_enabled = "xmediator_await_mediation_callback_enabled"
    const val xadsTrackImpressionOnImpressionEventDisabled = "xads_track_impression_on_impression_event_disabled"

    fun initToggles() {
        XTags.getTagsFor(XTags.CategoryName("toggles")).run(::addHostOverrideToggle).also(::setXMediatorToggles)
    }

    private fun addHostOverrideToggle(toggles: Set<String>): Set<String> {
        return toggles.toMutableSet().apply {
            add("xmediator_x3m_host_disabled")
            add("xmediator_populate_extras_enabled")
        }.toSet()
    }
}

private fun setXMediatorToggles(toggles: Set<String>) {

    // Looks up setToggles(Set) by class name and invokes it with a null receiver, so the method
    // must be static; a missing class or method throws at runtime.
    Class.forName("com.drabenex.xmediator.core.utils.XMediatorToggles")
        .getDeclaredMethod("setToggles", Set::class.java)
        .invoke(null, toggles)
}
