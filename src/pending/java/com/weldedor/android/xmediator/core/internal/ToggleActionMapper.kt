/*
 * Picks the next state transition for a phase action; Init depends on the banner cancelling
 * toggle, and the other phases map to fixed transitions.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal object ToggleActionMapper : StateMachine.StateTransition {
    /**
     * The cast throws ClassCastException if the action is not a Phase.
     */
    override fun transition(action: Enum<*>): StateMachine.StateTransition? =
        when (action as Phase) {
            // With the cancelling fix enabled, Init leads to no further transition.
            Phase.Init ->
                if (!XMediatorToggles.bannerRequestCancellingFixEnabled) {
                    ToggleActionMapper
                } else {
                    null
                }

            Phase.Ready -> EventErrorHandler
            Phase.Load, Phase.Show -> ActionMapper
            Phase.Destroy -> ActionHandlerResolver2
        }
}
