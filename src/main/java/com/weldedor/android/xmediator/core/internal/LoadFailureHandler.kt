/*
 * Acts as a callback that ignores its Throwable: it clears the loadable's listener, then has the
 * parent destroy it on the main thread.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal class LoadFailureHandler(
    private val loadable: Loadable,
    private val parent: InstanceLoader
) : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        loadable.loadListener = null
        parent.runOnMainThread(DestroyLoadable(loadable))
    }
}
