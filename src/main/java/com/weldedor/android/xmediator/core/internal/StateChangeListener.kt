/*
 * A state listener that runs its action only when both the reported state and the value equal the
 * expected pair. A null value never matches, since expectedValue is non-null.
 */
package com.weldedor.android.xmediator.core.internal

import com.weldedor.android.xmediator.core.internal.StateMachine.State

internal class StateChangeListener(
        private val expectedState: State<*>,
        private val expectedValue: Enum<*>,
        private val action: () -> Unit
) : (State<*>, Enum<*>?) -> Unit {

    @Suppress("ReturnCount")
    override fun invoke(currentState: State<*>, value: Enum<*>?) {
        if (expectedState != currentState) return
        if (expectedValue != value) return

        action.invoke()
    }
}
