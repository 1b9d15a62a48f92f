/*
 * Builds the lazily evaluated debug message announcing that a retry countdown has fired.
 */
package com.weldedor.android.xmediator.core.internal

internal class AutoloadTriggeringLog(private val retry: BannerAutoloadRetry) : () -> String {
    override fun invoke(): String = "Triggering ${retry.taskName}..."
}
