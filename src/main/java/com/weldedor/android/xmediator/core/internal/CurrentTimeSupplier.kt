/*
 * Supplies wall-clock time in epoch milliseconds as a () -> Long function object.
 */
package com.weldedor.android.xmediator.core.internal

internal object CurrentTimeSupplier : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}
