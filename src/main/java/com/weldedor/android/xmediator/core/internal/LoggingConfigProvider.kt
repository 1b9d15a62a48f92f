/*
 * Reads logging settings from a private SharedPreferences file and turns them into a LogConfig.
 * isEnabled reports whether both the level and category sets have been stored.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.content.SharedPreferences
import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import java.util.Locale
import java.util.UUID

internal class LoggingConfigProvider(
    private val context: Context,
    private val sessionId: String?,
    private val appKey: String) : LogConfigSource {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("com.drabenex.xmediator.unity.logging",
            Context.MODE_PRIVATE
        )

    /**
     * A null sessionId gets a fresh random UUID on every call, so repeated calls without one
     * produce different session ids.
     */
    override fun getLogConfig(): LogConfig = LogConfig(
        level = preferences.getStringSet("levels", emptySet())
            ?.map {
                // Unrecognized level strings map to ERROR. Of all mapped levels, the one with the
                // smallest verbosity is kept, and an empty or missing set falls back to ERROR.
                when (it) {
                    "info" -> Level.INFO
                    "warn" -> Level.WARN
                    "debug" -> Level.DEBUG
                    else -> Level.ERROR
                }
            }
            ?.minByOrNull { it.verbosity } ?: Level.ERROR,
        categories = preferences.getStringSet("categories", emptySet())
            ?.map { it.replace("_", "-") }
            ?.map { it.uppercase(Locale.ENGLISH) }
            ?.map { Category(it) }
            ?.toSet()?.ifEmpty { setOf(Category("ANY")) } ?: setOf(Category("ANY")),
        sessionId = this.sessionId ?: UUID.randomUUID().toString(),
        appKey = appKey,
        country = context.applicationContext.resources.configuration?.locales?.get(0)?.country ?: ""
    )

    /**
     * Both keys must exist. getLogConfig still returns defaults without them.
     */
    override fun isEnabled(): Boolean =
        preferences.contains("levels") && preferences.contains("categories")

}
