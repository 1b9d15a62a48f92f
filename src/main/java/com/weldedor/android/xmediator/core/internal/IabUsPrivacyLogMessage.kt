/*
 * Builds, on each invocation, a log line that puts a fixed label before the given IAB US privacy
 * string.
 */
package com.weldedor.android.xmediator.core.internal

internal class IabUsPrivacyLogMessage(private val value: String) : () -> String {
    override fun invoke(): String {
        return LogBuilder.start("IABUSPrivacy_String contents: ")
            .append(value)
            .toString()
    }
}
