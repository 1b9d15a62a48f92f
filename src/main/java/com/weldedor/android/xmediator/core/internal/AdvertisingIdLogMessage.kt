/*
 * Builds a log message lazily, prefixing the provider's text on every call.
 */
package com.weldedor.android.xmediator.core.internal

internal class AdvertisingIdLogMessage(val provider: () -> String) : () -> String {
    override fun invoke(): String {
        return "AdvertisingIdRetriever: ${provider()}"
    }
}
