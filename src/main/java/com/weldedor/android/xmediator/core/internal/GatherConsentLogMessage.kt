/*
 * Supplies the fixed gather-consent log text as a function that produces it when invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal object GatherConsentLogMessage : () -> String {
    override fun invoke(): String = "Gather consent if required called..."
}
