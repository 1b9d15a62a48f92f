/*
 * Holds a waterfall's per-instance states and, when one instance succeeded, its state,
 * configuration, loadable and adapter result.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal data class WaterfallInstancesResult(
    val internalInstancesResult: List<InstanceState>,
    val instanceSuccess: InstanceState.SuccessState? = null,
    val instanceSuccessConfiguration: RecordEntity? = null,
    val loadable: Loadable? = null,
    val successAdapterResult: WaterfallOutcome.LoadSuccess? = null,
) {
    /**
     * Success is judged only by instanceSuccess, not by the other optional fields.
     */
    fun hasInstanceSuccess(): Boolean {
        return instanceSuccess != null
    }
}
