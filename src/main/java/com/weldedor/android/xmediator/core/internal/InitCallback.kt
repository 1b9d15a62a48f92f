/*
 * Wraps an init callback and records each InitResult in the owning flow before forwarding it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitResult

internal class InitCallback(
    private val owner: InitializeFlow,
    private val callback: (InitResult) -> Unit,
) : (InitResult) -> Unit {

    override fun invoke(result: InitResult) {
        // The state is updated first, so the callback already observes it.
        owner.state.onInitResult(result)
        callback(result)
    }
}
