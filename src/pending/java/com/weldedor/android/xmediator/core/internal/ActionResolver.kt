package com.weldedor.android.xmediator.core.internal

/**
 * Actions are matched by ordinal, so reordering AdAction constants changes which transition
 * follows.
 */
internal object ActionResolver : StateMachine.StateTransition {

    // The first two actions lead to no further state
    override fun transition(action: Enum<*>): StateMachine.StateTransition? = when ((action as AdAction).ordinal) {
        2 -> FullscreenAdapter
        3 -> NoOpEnumHandler
        4 -> FailedToShowAction
        5 -> NullEventHandler
        else -> null
    }
}
