/*
 * Picks the transition for an ad action by its ordinal and returns null for unmapped actions.
 */
package com.weldedor.android.xmediator.core.internal

internal object ActionHandlerResolver : StateMachine.StateTransition<AdAction, AdState> {
    /**
     * Reordering AdAction's entries changes which actions reach these three transitions.
     */
    override fun transition(action: AdAction): StateMachine.StateTransition<AdAction, AdState>? {
        // Transitions are keyed by the action's position in AdAction
        return when (action.ordinal) {
            2 -> LoadActionTransition
            6 -> DefaultActionTransition
            7 -> FailedToShowAction
            else -> null
        }
    }
}
