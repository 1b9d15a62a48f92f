package com.drabenex.xmediator.core.utils.logging

import java.util.Locale

/**
 * Logs for one ad object: the category is its ad type and each line starts with the ad's id, so
 * lines of several ads of one type can be told apart.
 */
class AdTypeLogger(adTypeName: String, private val uuid: String) {
    /**
     * Locale.US keeps the category the same on every device. A Turkish locale would turn "i" into
     * "İ".
     */
    private val category = Category(adTypeName.uppercase(Locale.US))

    fun log(level: Level, message: () -> String) {
        XMediatorLogger.log(level, category) { "[$uuid] ${message()}" }
    }
}
