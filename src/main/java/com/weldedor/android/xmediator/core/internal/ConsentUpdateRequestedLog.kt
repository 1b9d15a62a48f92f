/*
 * Supplies a fixed consent log message through a no-argument function.
 */
package com.weldedor.android.xmediator.core.internal

internal object ConsentUpdateRequestedLog : () -> String {
    override fun invoke(): String = "Consent requirements update requested..."
}
