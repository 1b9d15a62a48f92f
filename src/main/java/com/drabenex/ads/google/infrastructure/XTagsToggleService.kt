/*
 * Answers feature toggles by checking whether a named tag is present in the XTags "toggles"
 * category; a toggle counts as on exactly when its tag exists.
 */
package com.drabenex.ads.google.infrastructure

import com.drabenex.ads.google.domain.service.TogglesService
import com.drabenex.tags.XTags

internal class XTagsToggleService : TogglesService {

    /**
     * True when the ecpm_match_disabled tag is present.
     */
    override fun isEcpMatchDisabled(): Boolean = containsToggle(ECPM_MATCH_DISABLED)

    private fun containsToggle(toggleName: String): Boolean {
        return XTags.contains(
            categoryName = XTags.CategoryName(TOGGLES),
            tagName = XTags.TagName(toggleName)
        )
    }

    private companion object {
        private const val TOGGLES = "toggles"
        private const val ECPM_MATCH_DISABLED = "ecpm_match_disabled"
    }
}
