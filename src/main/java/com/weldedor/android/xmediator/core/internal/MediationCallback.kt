/*
 * Wraps a mediation result callback so the mediator's state receives each result before the
 * wrapped callback does.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult

class MediationCallback(
    private val mediator: InitializeFlow,
    private val callback: (MediationResult) -> Unit
): (MediationResult) -> Unit {

    override fun invoke(result: MediationResult) {
        mediator.state.onMediationResult(result)
        callback(result)
    }
}
