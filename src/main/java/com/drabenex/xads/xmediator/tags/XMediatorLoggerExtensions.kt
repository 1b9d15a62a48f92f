/*
 * Sets up remote logging from tags. The "logger" category picks the level and "log_cats" picks the
 * categories, and both go with the IDs and device country into setLogConfig.
 */
package com.drabenex.xads.xmediator.tags

import android.content.Context
import com.drabenex.tags.XTags
import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.Locale

fun XMediatorLogger.appendRemoteLogger(context: Context, appId: String, userId: String) {
    // Unrecognised tags are dropped, and among several level tags the least verbose one wins. With
    // no level tag the function returns and sets no config.
    val level = XTags
        .getTagsFor(XTags.CategoryName("logger"))
        .mapNotNull { loggerTag ->
            when (loggerTag) {
                "level_info" -> Level.INFO
                "level_warn" -> Level.WARN
                "level_debug" -> Level.DEBUG
                "level_error" -> Level.ERROR
                else -> null
            }
        }
        .minByOrNull { it.verbosity }
        ?: return

    // Tag names become category names, e.g. "ad_load" becomes "AD-LOAD". No tags give an empty
    // set.
    val categories = XTags
        .getTagsFor(XTags.CategoryName("log_cats"))
        .map { it.replace("_", "-") }
        .map { it.uppercase(Locale.ENGLISH) }
        .map { Category(it) }
        .toSet()

    setLogConfig(LogConfig(level, categories, userId, appId, context.applicationContext.getDeviceCountry()))
}

/**
 * Falls back to an empty string when the configuration or locale list is null.
 */
private fun Context.getDeviceCountry() = resources.configuration?.locales?.get(0)?.country ?: ""
