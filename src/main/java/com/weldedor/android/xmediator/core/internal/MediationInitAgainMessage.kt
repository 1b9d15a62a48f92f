/*
 * Constant log text for a repeated mediation init with the same key.
 */
package com.weldedor.android.xmediator.core.internal

private object MediationInitAgainMessage : () -> String {
    override fun invoke(): String = "Mediation Init was called again, with same key"
}
