/*
 * Builds the flat map of string properties that the metrics domain asks for. Each call starts from
 * the user id and the SDK version. Each put step then adds its key only when its source has a
 * value. The admanager tags and device model fields also require their toggle in the toggle
 * service. Sets are joined with commas, and every other value is stored as a string.
 */
package com.drabenex.ads.metrics

import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.device_properties.domain.Key
import com.drabenex.ads.metrics.device_properties.domain.key
import com.drabenex.ads.metrics.domain.service.TagsService
import com.drabenex.ads.metrics.domain.service.ToggleService
import com.drabenex.ads.metrics.infrastructure.service.DefaultTagsService
import com.drabenex.ads.metrics.infrastructure.service.XTagsToggleService

/**
 * The supertype is fully qualified because it shares this class's simple name. The tags and toggle
 * services default to concrete implementations but can be replaced through the constructor.
 */
internal class UserPropertiesSupplier(
    private val userIdSupplier: UserIdSupplier,
    private val userInfoSupplier: UserInfoSupplier,
    private val tagsService: TagsService = DefaultTagsService(),
    private val toggleService: ToggleService = XTagsToggleService(),
) : com.drabenex.ads.metrics.domain.UserPropertiesSupplier {

    override suspend operator fun invoke(): Map<String, String> {
        // A new map is built on every call, so it reflects the suppliers' current values.
        return mutableMapOf(
            "user_id" to userIdSupplier.userId,
            "xads_android_version" to "19.60.0",
        ).apply {
            putBITagsIfAvailable(this)
            putABTagIfAvailable(this)
            putDaysSinceJoinIfAvailable(this)
            putAdManagerTagsIfAvailable(this)
            putDeviceInfoIfAvailable(this)
        }
    }

    private fun putDaysSinceJoinIfAvailable(propertiesMap: MutableMap<String, String>) {
        // Only null is skipped, so 0 days is written as "0".
        userInfoSupplier.daysSinceJoin?.let {
            propertiesMap["days_since_join"] = it.toString()
        }
    }

    private fun putABTagIfAvailable(propertiesMap: MutableMap<String, String>) {
        userInfoSupplier.abTags?.let {
            propertiesMap["tag"] = it
        }
    }

    private fun putBITagsIfAvailable(propertiesMap: MutableMap<String, String>) {
        // An empty set adds no key. {"a","b"} becomes "a,b", in the set's iteration order.
        userInfoSupplier.biTags.takeIf { it.isNotEmpty() }?.let {
            propertiesMap["bi_tags"] = it.joinToString(separator = ",")
        }
    }

    private fun putAdManagerTagsIfAvailable(propertiesMap: MutableMap<String, String>) {
        // This key is added only when the toggle is on and the tag list is not empty.
        if (toggleService.isTrackerTagsPropertiesEnabled()) {
            tagsService.getAdManagerTags().takeIf { it.isNotEmpty() }?.let {
                propertiesMap["xtags_admanager"] = it.joinToString(separator = ",")
            }
        }
    }

    private fun putDeviceInfoIfAvailable(propertiesMap: MutableMap<String, String>) {
        // Copies up to three hardware entries from the static device properties under device key
        // names. Each missing entry is skipped, and each present value is stringified.
        if (toggleService.isTrackerDeviceInfoEnabled()) {
            with(DeviceProperties.staticDeviceProperties) {
                get(key(Key.HARDWARE_MODEL))?.let { propertiesMap[key(Key.DEVICE_MODEL)] = it.toString() }
                get(key(Key.HARDWARE_BRAND))?.let { propertiesMap[key(Key.DEVICE_BRAND)] = it.toString() }
                get(key(Key.HARDWARE_COMMERCIAL_MODEL))?.let {
                    propertiesMap[key(Key.DEVICE_COMMERCIAL_MODEL)] = it.toString()
                }
            }
        }
    }
}
