/*
 * Answers feature-toggle questions by checking tags in the XTags "toggles" category. Some toggles
 * are opt-in, so they are on only when their tag is present. Others are opt-out, so they stay on
 * unless a "…_disabled" tag is present.
 */
package com.drabenex.xads.infrastructure.service

import com.drabenex.tags.XTags
import com.drabenex.xads.domain.service.TogglesService

class XTagsTogglesService : TogglesService {

    override fun isPreloadEnabled(): Boolean {
        val category = XTags.CategoryName("toggles")
        // Preloading is on if either the rewarded or the interstitial refactor tag is present.
        return (XTags.contains(category, XTags.TagName("rewarded_refactor_enabled"))
                || XTags.contains(category, XTags.TagName("interstitial_refactor_enabled")))
    }

    override fun isTrackDevicePropertiesEnabled(): Boolean {
        val category = XTags.CategoryName("toggles")
        // The check is inverted, so a missing tag leaves device-property tracking enabled.
        return !XTags.contains(category,
            XTags.TagName("xmediator_device_properties_tracking_disabled"))
    }

    override fun isRewardedLoadNotificationEnabled(): Boolean {
        val category = XTags.CategoryName("toggles")
        // This is also opt-out: the notification stays on unless the disabling tag exists.
        return !XTags.contains(category,
            XTags.TagName("rewarded_load_notification_disabled"))
    }

    override fun isWaitLeakActivityInitializationEnabled(): Boolean {
        val category = XTags.CategoryName("toggles")
        // This is opt-in: without the tag, XAdsActivityService uses plain create.
        return XTags.contains(category,
            XTags.TagName("wait_leak_activity_initialization_enabled"))
    }
}
