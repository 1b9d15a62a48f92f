/*
 * Configures remote logging for the SDK logger from tags. The "logger" category picks the level
 * and "log_cats" picks the categories. The country of the device's first locale is added along
 * with the user and app ids. If no recognized level tag is present, no config is set.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

import android.content.Context
import android.content.res.Configuration
import com.drabenex.tags.XTags
import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.Locale

fun XMediatorLogger.appendRemoteLogger(context: Context, appId: String, userId: String) {
    val loggerTag = "logger"
    // When several level tags are present, the one with the lowest verbosity value is chosen; if
    // none map to a level, the function returns early.
    val level = XTags.getTagsFor(XTags.CategoryName(loggerTag)).mapNotNull { tag: String ->
        when (tag) {
            LogLevel.INFO -> Level.INFO
            LogLevel.WARN -> Level.WARN
            LogLevel.DEBUG -> Level.DEBUG
            LogLevel.ERROR -> Level.ERROR
            else -> null
        }
    }.minByOrNull(Level::verbosity) ?: return
    val categories = XTags.getTagsFor(XTags.CategoryName("log_cats"))
        .map(kotlin.String::category)
        .map { Category(it.uppercase(Locale.ENGLISH)) }
        .toSet()

    val applicationContext = context.applicationContext

    val deviceCountry = getDeviceCountry(applicationContext)

    val logConfig = LogConfig(level, categories, userId, appId, deviceCountry)
    setLogConfig(logConfig)
}

private fun getDeviceCountry(context: Context): String {
    val configuration: Configuration? = context.resources.configuration
    return configuration?.locales?.get(0)?.country.orEmpty()
}

/**
 * Replaces underscores with hyphens before the uppercase step, so a tag a_b becomes the category
 * A-B.
 */
private val String.category: String
    inline get() = replace("_", "-")

private object LogLevel {
    const val INFO = "level_info"
    const val WARN = "level_warn"
    const val DEBUG = "level_debug"
    const val ERROR = "level_error"
}
