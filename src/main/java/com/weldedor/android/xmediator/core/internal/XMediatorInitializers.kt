/*
 * Runs a fixed list of event processors on the IO dispatcher against a health-check repository
 * backed by the app's database.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object XMediatorInitializers {

    var logger: (String) -> Unit = {}

    private val initializers = listOf<EventProcessor>(
        AnrMonitor(logger),
        CrashReporter(0)
    )

    internal fun getInitializers(): List<EventProcessor> {
        return initializers
    }

    fun initialize(application: Application) {
        // The launch makes initialize return at once; both processors then share one repository,
        // the ANR monitor first and the crash reporter second.
        CoroutineScope(Dispatchers.IO)
            .launch {
                val healthCheckService = HealthEventRepository(HealthCheckDatabase.getInstance(application))
                getInitializers()
                    .forEach {
                        it.processEvent(healthCheckService)
                    }
            }
    }
}
