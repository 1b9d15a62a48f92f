/*
 * Lazy log message that prefixes the given text with a HealthTracker tag.
 */
package com.weldedor.android.xmediator.core.internal

internal class HealthTrackerMessage(private val text: String) : () -> String {
    override fun invoke() = "(HealthTracker) $text"
}
