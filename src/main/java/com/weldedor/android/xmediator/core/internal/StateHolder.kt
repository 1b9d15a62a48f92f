package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

/**
 * The fullscreen ad's state machine: [onAction] runs an action's body only when the current state
 * moves on that action, and reports the rejected loads and shows through the four callbacks.
 */
internal class StateHolder(
    private val notifyLoadErrorAlreadyUsed: () -> Unit,
    private val notifyShowErrorAlreadyUsed: () -> Unit,
    private val notifyShowErrorNotRequested: () -> Unit,
    private val notifyShowErrorLoading: () -> Unit,
) {
    private enum class State { Idle, Loading, Loaded, Showing, NoFill, RequestFailed, Dismissed, FailedToShow, Destroyed }

    /**
     * The toggle is read once, at construction. When it is enabled, Load while loaded or showing
     * is not reported as already used.
     */
    private val relaxed = XMediatorToggles.fullscreenRelaxedStateMachineEnabled

    private var state = State.Idle

    /**
     * Null means the action is ignored in the current state. Destroy ends every state except
     * Destroyed, which accepts nothing.
     */
    private fun next(action: AdEvent): State? = when (state) {
        State.Idle -> when (action) {
            AdEvent.Load -> State.Loading
            AdEvent.Destroy -> State.Destroyed
            else -> null
        }
        State.Loading -> when (action) {
            AdEvent.Fill -> State.Loaded
            AdEvent.NoFill -> State.NoFill
            AdEvent.RequestFailed -> State.RequestFailed
            AdEvent.Destroy -> State.Destroyed
            else -> null
        }
        State.Loaded -> when (action) {
            AdEvent.Show -> State.Showing
            AdEvent.FailedToShow -> State.FailedToShow
            AdEvent.Destroy -> State.Destroyed
            else -> null
        }
        State.Showing -> when (action) {
            AdEvent.Dismissed -> State.Dismissed
            AdEvent.FailedToShow -> State.FailedToShow
            AdEvent.Destroy -> State.Destroyed
            else -> null
        }
        // Only Destroy leaves these states, so the instance cannot load or show again.
        State.NoFill, State.RequestFailed, State.Dismissed, State.FailedToShow ->
            if (action == AdEvent.Destroy) State.Destroyed else null
        State.Destroyed -> null
    }

    /**
     * Only Load and Show are reported; other rejected actions are dropped silently.
     */
    private fun reportRejected(action: AdEvent) {
        when (action) {
            AdEvent.Load -> when (state) {
                // Load while idle proceeds, and a repeat while loading is dropped without a
                // callback.
                State.Idle, State.Loading -> Unit
                State.Loaded, State.Showing -> if (!relaxed) notifyLoadErrorAlreadyUsed()
                else -> notifyLoadErrorAlreadyUsed()
            }
            AdEvent.Show -> when (state) {
                State.Idle -> notifyShowErrorNotRequested()
                State.Loading -> notifyShowErrorLoading()
                // Show while loaded proceeds, and a second show while showing is dropped without a
                // callback.
                State.Loaded, State.Showing -> Unit
                else -> notifyShowErrorAlreadyUsed()
            }
            else -> Unit
        }
    }

    /**
     * The state moves before [block] runs, so an action nested in the block (a failed show inside
     * show) is taken from the new state.
     */
    fun onAction(action: AdEvent, block: () -> Unit) {
        // Must run before the transition, since it reads the state the action was sent in.
        reportRejected(action)
        val next = next(action) ?: return
        state = next
        block()
    }
}
