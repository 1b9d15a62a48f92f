/*
 * Runs one load pass for a placement. It asks the PlacementLoader to select a result and load in
 * order. If the scope is still active, it reports the winning eCPM, destroys the replaced
 * loadable, and then publishes the outcome to loadResult and loadResultNotifier.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend inline fun CoroutineScope.loadAdCoroutine(
    manager: PlacementLoader,
    request: Waterfall,
    initial: WaterfallInstancesResult,
    loadable: Loadable,
) {
    val selected = manager.selectWinner(request, initial)
    val outcome = manager.loadInOrder(selected, request, initial)

    val loadable2 = selected.loadable ?: loadable
    // Once the scope is cancelled, nothing is reported, destroyed or published, even though
    // loading already ran.
    if (!isActive) return

    if (selected.hasInstanceSuccess()) {
        val notifiedEcpmService: NotifiedEcpmService = manager.notifierEcpmService
        notifiedEcpmService.notifiedUpdate(manager.placementId, selected.instanceSuccess!!.information.ecpm)
        manager.destroyReplaced(loadable2, loadable)
    }

    manager.loadResult?.update(loadable2, outcome)
    manager.loadResultNotifier.onEvent(outcome)
}
