package com.weldedor.android.xmediator.core.internal

internal class AdapterLoaderProvider(
    private val timeMeasurementTimeProvider: TimeProvider,
    private val adapterLoaderFactory: AdapterLoaderFactory,
    private val uuid: String
) {
    /**
     * Each call builds a new LoadCallback, and every loader shares the same time provider,
     * factory and uuid.
     */
    fun create(): LoadCallback = LoadCallback(
        timeProvider = timeMeasurementTimeProvider,
        adapterLoaderFactory = adapterLoaderFactory,
        uuid = uuid
    )
}
