/*
 * Answers feature-toggle questions by checking whether a named tag exists in the XTags "toggles"
 * category; some answers are inverted so that a missing tag means the feature is on.
 */
package com.drabenex.xads.mediation.infrastructure.service

import com.drabenex.tags.XTags
import com.drabenex.xads.mediation.domain.service.ToggleService

class XTagsToggleService : ToggleService {

    private val ecpmMatchEnabled = "ecpm_match_enabled"

    /**
     * Disabled unless the ecpm_match_enabled tag is present.
     */
    override fun isEcpMatchDisabled(): Boolean {
        return !isToggleEnabled(ecpmMatchEnabled)
    }

    override fun removeViewOnDestroyEnabled(): Boolean {
        return isToggleEnabled("banner_remove_view_enabled")
    }

    override fun isAwaitMediationCallbackEnabled(): Boolean {
        return isToggleEnabled("xmediator_await_mediation_callback_enabled")
    }

    override fun isTrackImpressionOnImpressionEventEnabled(): Boolean {
        // Tracking stays on unless the disabling tag is present.
        return !isToggleEnabled("xads_track_impression_on_impression_event_disabled")
    }

    private fun isToggleEnabled(toggleName: String): Boolean {
        return XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(toggleName))
    }
}
