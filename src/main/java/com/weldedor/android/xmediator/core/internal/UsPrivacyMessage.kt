/*
 * Builds, when invoked, a log line reporting the last US privacy string.
 */
package com.weldedor.android.xmediator.core.internal

internal class UsPrivacyMessage(private val usPrivacy: String) : () -> String {
    override fun invoke(): String {
        return "Inform last USPrivacy: $usPrivacy"
    }
}
