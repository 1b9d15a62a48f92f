/*
 * Pairs a loader with one loadable so loading can be started later by a suspending invoke call.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal class LoadableCoroutine(
    private val loader: InstanceLoader,
    private val loadable: Loadable,
) {
    suspend fun invoke() = loader.loadLoadable(loadable)
}
