/*
 * Builds a state machine over AdAction and registers one transition on it, which runs the given
 * callback when ErrorHandler arrives in the Load state.
 */
package com.weldedor.android.xmediator.core.internal

internal class LoadNotifier(
    notifyLoadErrorAlreadyUsed: () -> Unit,
) {
    private val handlers = StateMachine<AdAction>(ActionMapper).apply {
        addTransition(
            event = ErrorHandler,
            state = AdAction.Load,
            action = notifyLoadErrorAlreadyUsed,
        )
    }
}
