/*
 * Deferred call that has the owning flow update its logger metadata with both arguments null.
 */
package com.weldedor.android.xmediator.core.internal

internal class LoggerSetupContinuation(private val owner: InitializeFlow) {
    suspend operator fun invoke() = owner.updateLoggerMetadata(null, null)
}
