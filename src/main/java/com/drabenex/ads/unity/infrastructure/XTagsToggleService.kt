/*
 * Answers the ToggleService questions by looking up a fixed tag name for each toggle in the XTags
 * "toggles" category; a toggle counts as enabled only while that tag is present there.
 */
package com.drabenex.ads.unity.infrastructure

import com.drabenex.ads.unity.domain.ToggleService
import com.drabenex.tags.XTags

class XTagsToggleService : ToggleService {
    companion object {
        private const val BANNER_REFACTOR_ENABLED = "banner_refactor_enabled"
        private const val STATUS_THREAD_SAFE_ENABLED = "status_thread_safe_enabled"
        private const val COROUTINE_ENABLED = "coroutine_enabled"
    }

    override fun isBannerRefactorEnabled(): Boolean = isEnabled(BANNER_REFACTOR_ENABLED)

    override fun isCoroutineEnabled(): Boolean = isEnabled(COROUTINE_ENABLED)

    override fun isStatusThreadSafeEnabled(): Boolean = isEnabled(STATUS_THREAD_SAFE_ENABLED)

    /**
     * Each call queries XTags afresh, so the answer reflects the tags at call time and nothing is
     * cached here.
     */
    private fun isEnabled(toggleName: String): Boolean =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(toggleName))
}
