/*
 * Builds, only when invoked, a log line quoting the stored additional-consent string.
 */
package com.weldedor.android.xmediator.core.internal

internal class AddtlConsentMessage(private val addtlConsent: String) : () -> String {
    override fun invoke(): String {
        return ("IABTCF_AddtlConsent contents: $addtlConsent")
    }
}
