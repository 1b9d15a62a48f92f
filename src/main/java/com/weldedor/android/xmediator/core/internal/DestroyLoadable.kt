/*
 * Adapts a Loadable into a callable that destroys it when invoked.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal class DestroyLoadable(private val loadable: Loadable) : () -> Unit {
    override fun invoke() {
        loadable.destroy()
    }
}
