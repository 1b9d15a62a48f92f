/*
 * Prefixes a lazily supplied message with the interstitial adapter's class name, for example
 * "(InterstitialAdapter: SomeAdapter) message".
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter

class InterstitialAdapterLog(
    private val adapter: InterstitialAdapter,
    private val messageProvider: () -> String,
) : () -> String {
    override fun invoke() =
        LogBuilder
            .start("(InterstitialAdapter: ")
            .append(adapter.javaClass.simpleName)
            .append(") ")
            .append(messageProvider())
            .toString()
}
