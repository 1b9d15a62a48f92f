/*
 * Answers feature toggles by checking whether a tag name is present in the XTags "toggles"
 * category.
 */
package com.drabenex.ads.metrics.infrastructure.service

import com.drabenex.ads.metrics.domain.service.ToggleService
import com.drabenex.tags.XTags

class XTagsToggleService : ToggleService {

    override fun isToggleEnabled(tag: String): Boolean =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(tag))

    /**
     * Inverted: these features count as enabled unless their disabling tag is present.
     */
    override fun isTrackerTagsPropertiesEnabled(): Boolean =
        !isToggleEnabled("xads_tracker_tags_properties_disabled")

    override fun isTrackerDeviceInfoEnabled(): Boolean =
        !isToggleEnabled("xads_tracker_device_info_disabled")
}
