package com.drabenex.triviasingleplayer

import com.weldedor.android.xmediator.core.internal.AppDetails
import com.weldedor.android.xmediator.core.internal.CrashHandler
import com.weldedor.android.xmediator.core.internal.CrashLogStore
import com.weldedor.android.xmediator.core.internal.CrashReportFactory
import com.weldedor.android.xmediator.core.internal.CrashReportSender
import com.weldedor.android.xmediator.core.internal.ErrorMessageBuilder
import com.weldedor.android.xmediator.core.internal.ErrorReport
import com.weldedor.android.xmediator.core.internal.ErrorReportApi
import com.weldedor.android.xmediator.core.internal.ErrorReporter
import com.weldedor.android.xmediator.core.internal.ErrorRuleMatcher
import com.weldedor.android.xmediator.core.internal.NativeCrashRepository
import com.weldedor.android.xmediator.core.internal.NetworkSdkRegistry
import com.weldedor.android.xmediator.core.internal.SystemClock2
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A crash in the app's own code (this package). Wires the crash reporting the way XMediatorInitializer.startErrorTracking installs it (the
 * locator that would build these objects is not in the build).
 */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private fun appCrash(message: String) {
        Thread { throw IllegalStateException(message) }.apply { start(); join() }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun anAppCrashIsKeptInTheEventsTableUntilSentToTheErrorPath() = runBlocking {
        val backend = StubAdBackend()
        HostSupplier.setHosts(backend.start(), "http://127.0.0.1:1/")
        val app = RuntimeEnvironment.getApplication()
        val events = HealthCheckDatabase.getInstance(app).eventDao()
        val repository = CrashLogStore(app, SystemClock2())
        val crashHandler = CrashHandler(ErrorReporter(CrashReportFactory(SystemClock2()), repository), ErrorRuleMatcher(NetworkSdkRegistry()))
        val api = Retrofit.Builder().baseUrl(HostSupplier.getHost()).addConverterFactory(GsonConverterFactory.create())
            .build().create(ErrorReportApi::class.java)
        val noNativeCrashes = object : NativeCrashRepository {
            override suspend fun getReports() = emptyList<ErrorReport>()
            override suspend fun delete(report: ErrorReport) = Unit
        }
        val sender = CrashReportSender(CoroutineScope(Dispatchers.IO), repository, noNativeCrashes, ErrorMessageBuilder(), api,
            AppDetails("app-key", "com.drabenex.triviasingleplayer", "1.0", null, mutableMapOf()), true, false)
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            XMediatorToggles.setToggles(setOf("xmediator_crash_tracking_enabled", "xmediator_application_error_tracking_enabled",
                "xmediator_send_reports_to_api_enabled"))
            crashHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)

            appCrash("boom in the app")
            assertEquals(1, events.countEvents(2))
            assertTrue(backend.requests().isEmpty())

            sender.startReporting()
            waitFor { backend.requests().isNotEmpty() && runBlocking { events.countEvents(2) } == 0 }
            val request = backend.requests().single()
            assertEquals("POST /xmediator/error", "${request.method} ${request.path}")
            assertTrue(request.body, request.body.contains("\"message\":\"boom in the app\""))
            assertTrue(request.body, request.body.contains("\"component\":\"application\""))
            assertTrue(request.body, request.body.contains("CrashReportTest.appCrash"))
            assertTrue(request.body, request.body.contains("xmediator_application_error_tracking_enabled"))
            assertEquals(0, events.countEvents(2))

            // Toggles off: an app crash is attributed to no component, so nothing is kept or sent.
            XMediatorToggles.setToggles(emptySet())
            appCrash("not reported")
            sender.startReporting()
            Thread.sleep(500)
            assertEquals(0, events.countEvents(2))
            assertEquals(1, backend.requests().size)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
            XMediatorToggles.setToggles(emptySet())
            backend.shutdown()
        }
    }
}
