/*
 * Picks the next state by AdAction ordinal: 0 gives ShowingState, 2 gives DestroyedState, anything
 * else null.
 */
package com.weldedor.android.xmediator.core.internal

object ShowActionResolver : StateMachine.StateTransition<AdAction> {

    override fun transition(action: AdAction): StateMachine.StateTransition<AdAction>? {
        return when (action.ordinal) {
            0 -> ShowingState
            2 -> DestroyedState
            else -> null
        }
    }
}
