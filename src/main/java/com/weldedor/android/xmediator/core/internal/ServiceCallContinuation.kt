/*
 * Deferred call that asks the crash reporter to resync its crash count when invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal class ServiceCallContinuation(private val target: CrashReporter) {
    suspend operator fun invoke() = target.syncCrashCount()
}
