package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

/**
 * Lazy log line listing all toggle values, read afresh on each invocation.
 */
object TogglesLogMessage : () -> String {
    override fun invoke(): String = "Toggles: ${XMediatorToggles.getAll()}"
}
