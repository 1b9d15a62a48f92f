/*
 * Supplies a fixed impression-callback log message as a no-argument function.
 */
package com.weldedor.android.xmediator.core.internal

internal object TriggerImpressionCallbackLog : () -> String {
    override fun invoke(): String = "Triggering impression callback()"
}
