/*
 * Reports preloader features as enabled unless the toggles category contains the matching disable
 * tag, so both default to on.
 */
package com.drabenex.xads.preloader.infrastructure.services

import com.drabenex.tags.XTags
import com.drabenex.xads.preloader.domain.services.ToggleService

class XTagsToggleService: ToggleService {

    /**
     * Each tag names the disabling condition, which is why both checks negate the lookup.
     */
    private val preloaderAlphabeticOrderDisabled = "preloader_alphabetic_order_disabled"
    private val preloaderBufferedDisabled = "xads_preloader_buffered_disabled"

    override fun isAlphabeticOrderEnabled(): Boolean {
        return !XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(preloaderAlphabeticOrderDisabled))
    }

    override fun isPreloadBufferedEnabled(): Boolean {
        return !XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(preloaderBufferedDisabled))
    }
}
