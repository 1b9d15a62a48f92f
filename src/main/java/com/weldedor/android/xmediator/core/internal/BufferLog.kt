/*
 * Sends debug and info messages to the XMediator logger under one fixed BUFFER category; the
 * messages are passed as lambdas, so the logger decides when to build the text.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

object BufferLog {

    private val BUFFER_CATEGORY = Category("BUFFER")

    fun debug(message: () -> String) {
        XMediatorLogger.debug(BUFFER_CATEGORY, message)
    }

    fun info(message: () -> String) {
        XMediatorLogger.info(BUFFER_CATEGORY, message)
    }
}
