/*
 * Supplies the fixed log message text for the loading state.
 */
package com.weldedor.android.xmediator.core.internal

internal object LoadingLog : () -> String {
    override fun invoke(): String = "Loading"
}
