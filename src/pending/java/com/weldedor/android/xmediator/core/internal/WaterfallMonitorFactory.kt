package com.weldedor.android.xmediator.core.internal

internal class WaterfallMonitorFactory(
    private val notifierService: NotifierService,
    private val timeProvider: TimeProvider
) {
    /**
     * No counters are attached here. Use createWithListener to pass them.
     */
    fun create(waterfallLoaded: WaterfallLoaded): WaterfallLoadTracker =
        WaterfallLoadTracker(waterfallLoaded, notifierService, timeProvider, null)

    fun createWithListener(waterfallLoaded: WaterfallLoaded, adCounters: AdCounters?): WaterfallLoadTracker =
        WaterfallLoadTracker(waterfallLoaded, notifierService, timeProvider, adCounters)
}
