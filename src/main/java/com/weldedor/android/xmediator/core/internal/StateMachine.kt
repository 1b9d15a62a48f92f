/*
 * Holds a current state and listeners tied to state and event pairs; addTransition adds a listener
 * that runs its callback only for that exact pair.
 */
package com.weldedor.android.xmediator.core.internal

internal class StateMachine<Action : Enum<Action>>(
    initialState: State<Action>,
) {
    interface State<Action : Enum<Action>> {
        fun transition(event: Action): State<Action>
    }

    var currentState: State<Action> = initialState
        private set

    /**
     * Insertion ordered, so listeners run in registration order; each added lambda is a new
     * object, so repeated registrations all remain.
     */
    private val listeners: LinkedHashSet<(State<Action>, Action) -> Unit> = LinkedHashSet()

    private fun notifyListeners(state: State<Action>, event: Action) {
        for (listener in listeners) {
            listener(state, event)
        }
    }

    fun addTransition(state: State<Action>, event: Action, invalidTransitionCallback: () -> Unit) {
        listeners += { fromState, action ->
            if (fromState == state && action == event) {
                invalidTransitionCallback()
            }
        }
    }
}
