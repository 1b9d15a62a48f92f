/*
 * Wraps a MediationResult lambda in a named function class that forwards each value straight to
 * it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult

internal class MediationResultCallback(private val callback: (MediationResult) -> Unit) : (MediationResult) -> Unit {
    override fun invoke(value: MediationResult) = callback.invoke(value)
}
