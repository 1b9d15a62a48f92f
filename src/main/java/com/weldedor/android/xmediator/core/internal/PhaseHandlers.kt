package com.weldedor.android.xmediator.core.internal

/**
 * checkAction has no effect for any ActionType.
 */
internal object PhaseHandlers {
    /** Accepts the action and does nothing with it. */
    fun checkAction(action: AdLoadEvent) {
    }
}
