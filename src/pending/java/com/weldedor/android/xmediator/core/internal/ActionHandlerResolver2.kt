/*
 * Maps LOAD and SHOW to their transitions and other action types to null; an enum that is not an
 * ActionType fails the cast.
 */
package com.weldedor.android.xmediator.core.internal

internal object ActionHandlerResolver2 : StateMachine.StateTransition {

    override fun transition(action: Enum<*>): StateMachine.StateTransition? = when (action as ActionType) {
        ActionType.LOAD -> LoadTransition
        ActionType.SHOW -> ShowTransition
        else -> null
    }
}
