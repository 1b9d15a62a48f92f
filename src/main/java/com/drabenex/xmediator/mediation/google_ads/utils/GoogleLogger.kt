/*
 * Wraps XMediatorLogger so that each message gets a "[tag]" prefix. message() runs inside the
 * lambda handed to the core logger, so the text is built only when that lambda runs.
 */
package com.drabenex.xmediator.mediation.google_ads.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams

/** Logs in [category], each line tagged with the bid slot it belongs to. */
class GoogleLogger(private val category: Category, private val tag: String) {
    fun debug(message: () -> String) = XMediatorLogger.debug(category) { "[$tag] ${message()}" }

    fun error(message: () -> String) = XMediatorLogger.error(category) { "[$tag] ${message()}" }

    companion object {
        /**
         * The tag is the bid slot's id, so id "slot1" logs as "[slot1] ...".
         */
        fun buildLogger(params: GoogleLoadParams, category: Category) = GoogleLogger(category, params.id)
    }
}
