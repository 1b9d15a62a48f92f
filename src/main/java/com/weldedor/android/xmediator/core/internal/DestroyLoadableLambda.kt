/*
 * Builds a suspend block for a CoroutineScope that destroys the given Loadable and then returns
 * success(Unit) as its result.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import kotlinx.coroutines.CoroutineScope

internal fun destroyLoadable(loadable: Loadable): suspend CoroutineScope.() -> Any = {
    loadable.destroy()
    success(Unit)
}
