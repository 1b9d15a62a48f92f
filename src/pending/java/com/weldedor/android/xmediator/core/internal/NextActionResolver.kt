/*
 * Picks the state that follows a NextAction, with WAIT giving no state.
 */
package com.weldedor.android.xmediator.core.internal

internal object NextActionResolver : StateMachine.State {
    override fun transition(e: Enum<*>): StateMachine.State? {
        // Any event that is not a NextAction throws ClassCastException.
        return when(e as NextAction){
            NextAction.SHOW -> ActionHandlerResolver
            NextAction.FAIL -> FailedToShowAction
            NextAction.WAIT -> null
        }
    }
}
