/*
 * A no-argument function that builds a completion message from the given result's message text.
 */
package com.weldedor.android.xmediator.core.internal

internal class CmpAutomationCompleteLambda(private val result: CmpAutomationResult.CmpStatus) : () -> String {
    override fun invoke(): String {
        return "CMP Automation complete! Result: ${result.message}"
    }
}
