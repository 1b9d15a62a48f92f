/*
 * Reports banner reloading as enabled unless the tag reload_banner_disabled is present in the
 * XTags toggles category, so reloading is enabled when the tag is missing.
 */
package com.drabenex.xads.banner.infrastructure

import com.drabenex.tags.XTags
import com.drabenex.xads.banner.domain.services.ToggleService

class XTagsToggleService : ToggleService {

    private val reloadBannerDisabled = "reload_banner_disabled"

    private fun isToggleEnabled(toggleName: String) : Boolean =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(toggleName))

    override fun isReloadBannerEnabled(): Boolean = !isToggleEnabled(reloadBannerDisabled)
}
