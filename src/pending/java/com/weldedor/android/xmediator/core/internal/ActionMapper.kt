/*
 * Maps a Phase action to the next state: TOGGLE and EVENT_ERROR each pick a handler, any other
 * phase gives null, and a non-Phase enum fails the cast.
 */
package com.weldedor.android.xmediator.core.internal

internal object ActionMapper : StateMachine.State<Enum<*>> {
    override fun transition(action: Enum<*>): StateMachine.State<Enum<*>>? {
        return when (action as Phase) {
            Phase.TOGGLE -> ToggleActionMapper
            Phase.EVENT_ERROR -> EventErrorHandler
            else -> null
        }
    }
}
