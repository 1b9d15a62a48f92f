package com.weldedor.android.xmediator.core.internal

/**
 * Builds WaterfallLoadTracker instances that share one notifier service and time provider. create
 * passes a null metrics tracker, and createWithListener passes the one it is given, which may
 * itself be null.
 */
internal class WaterfallMonitorFactory(
    private val notifierService: NotifierService,
    private val timeProvider: TimeProvider
) {
    fun create(waterfallLoaded: LoadableHolder): WaterfallLoadTracker =
        WaterfallLoadTracker(waterfallLoaded, notifierService, timeProvider, null)

    fun createWithListener(waterfallLoaded: LoadableHolder, adCounters: LoadMetricsTracker?): WaterfallLoadTracker =
        WaterfallLoadTracker(waterfallLoaded, notifierService, timeProvider, adCounters)
}
