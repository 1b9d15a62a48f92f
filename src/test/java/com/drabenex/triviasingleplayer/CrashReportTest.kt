/*
 * Drives crash and ANR reporting end to end under Robolectric. Each test starts StubAdBackend and
 * points HostSupplier at it. It then builds a CrashLogStore over the application, and a
 * CrashReportSender whose Retrofit API uses that host. A crash arrives through CrashHandler as the
 * default uncaught-exception handler. An ANR arrives through AnrHandler's scheduled check. Either
 * one is kept as a row that countEvents(2) counts, and nothing is posted until startReporting
 * runs, after which the row is gone. XMediatorToggles gates both keeping and sending. Each test
 * resets toggles, handlers, executor and backend in finally.
 */
package com.drabenex.triviasingleplayer

import android.app.ActivityManager
import android.os.Process
import com.weldedor.android.xmediator.core.internal.AnrHandler
import com.weldedor.android.xmediator.core.internal.AnrSaver
import com.weldedor.android.xmediator.core.internal.AppDetails
import com.weldedor.android.xmediator.core.internal.CrashHandler
import com.weldedor.android.xmediator.core.internal.CrashLogStore
import com.weldedor.android.xmediator.core.internal.CrashReportFactory
import com.weldedor.android.xmediator.core.internal.CrashReportSender
import com.weldedor.android.xmediator.core.internal.ErrorMessageBuilder
import com.weldedor.android.xmediator.core.internal.ErrorReport
import com.weldedor.android.xmediator.core.internal.ErrorReportApi
import com.weldedor.android.xmediator.core.internal.ErrorReporter
import com.weldedor.android.xmediator.core.internal.EventDao
import com.weldedor.android.xmediator.core.internal.ErrorRuleMatcher
import com.weldedor.android.xmediator.core.internal.NativeCrashRepository
import com.weldedor.android.xmediator.core.internal.NetworkSdkRegistry
import com.weldedor.android.xmediator.core.internal.SystemTimeProvider
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A crash in the app's own code (this package). Wires the crash reporting the way XMediatorInitializer.startErrorTracking installs it, here
 * so that the sender posts to the stand-in backend and reads this test's own store.
 */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    /**
     * Throwing on a new thread hands the exception to the default uncaught-exception handler
     * without failing the test thread. The handler runs on that thread before it ends, so join
     * returns only after it has finished and the caller can count rows at once.
     */
    private fun appCrash(message: String) {
        Thread { throw IllegalStateException(message) }.apply { start(); join() }
    }

    /** The app's own code holding the main thread (this test's thread) while the system reports it not responding. */
    private fun freezeMainThread(millis: Long) {
        // Set before the sleep so the shadowed getProcessesInErrorState reports this process as
        // not responding for the whole freeze, and cleared afterwards so later checks find no
        // error.
        NotRespondingActivityManager.shortMessage = "Input dispatching timed out"
        Thread.sleep(millis)
        NotRespondingActivityManager.shortMessage = null
    }

    /** The sender XMediatorInitializer.startErrorTracking starts, posting to the stand-in backend; no native crashes. */
    private fun sender(repository: CrashLogStore): CrashReportSender {
        // The base URL is read from HostSupplier when the sender is built, so setHosts must run
        // before sender() is called.
        val api = Retrofit.Builder().baseUrl(HostSupplier.getHost()).addConverterFactory(GsonConverterFactory.create())
            .build().create(ErrorReportApi::class.java)
        // Reports no native crashes and ignores deletes, so the only report sent comes from the
        // CrashLogStore.
        val noNativeCrashes = object : NativeCrashRepository {
            override suspend fun getReports() = emptyList<ErrorReport>()
            override suspend fun delete(report: ErrorReport) = Unit
        }
        // The sender works on Dispatchers.IO, off the test thread, so callers must poll for its
        // results.
        return CrashReportSender(CoroutineScope(Dispatchers.IO), repository, noNativeCrashes, ErrorMessageBuilder(), api,
            AppDetails("app-key", "com.drabenex.triviasingleplayer", "1.0", null, mutableMapOf()), true, false)
    }

    /** Starts the sender: the one kept report is posted to xmediator/error with each of [parts], and leaves the events table. */
    private suspend fun assertSentToTheErrorPath(backend: StubAdBackend, sender: CrashReportSender, events: EventDao, vararg parts: String) {
        sender.startReporting()
        // Both the request and the row deletion are awaited, since posting and deleting can land
        // at different moments on the IO scope; runBlocking is needed because countEvents is a
        // suspend call inside a plain lambda.
        waitFor { backend.requests().isNotEmpty() && runBlocking { events.countEvents(2) } == 0 }
        // single() fails if more than one request reached the backend.
        val request = backend.requests().single()
        assertEquals("POST /xmediator/error", "${request.method} ${request.path}")
        // The body is passed as the message, so a failure shows what was actually posted.
        parts.forEach { assertTrue(request.body, request.body.contains(it)) }
        assertEquals(0, events.countEvents(2))
    }

    /**
     * Polls every 50 ms for up to 5 seconds. It does not fail on timeout itself; the assertions
     * that follow do.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun anAppCrashIsKeptInTheEventsTableUntilSentToTheErrorPath() = runBlocking {
        val backend = StubAdBackend()
        // Hosts are set before sender() runs at the top of the test, since the sender reads the
        // host once.
        HostSupplier.setHosts(backend.start(), "http://127.0.0.1:1/")
        val app = RuntimeEnvironment.getApplication()
        val events = HealthCheckDatabase.getInstance(app).eventDao()
        val repository = CrashLogStore(app, SystemTimeProvider())
        val crashHandler = CrashHandler(ErrorReporter(CrashReportFactory(SystemTimeProvider()), repository), ErrorRuleMatcher(NetworkSdkRegistry()))
        val sender = sender(repository)
        // Saved here and restored in finally, so later tests in the same JVM do not keep
        // CrashHandler as their default handler.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            XMediatorToggles.setToggles(setOf("xmediator_crash_tracking_enabled", "xmediator_application_error_tracking_enabled",
                "xmediator_send_reports_to_api_enabled"))
            // Read before setDefaultUncaughtExceptionHandler replaces it. Reading it afterwards
            // would make CrashHandler its own previous handler.
            crashHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)

            appCrash("boom in the app")
            // The crash is kept as one row, and nothing is sent because the sender has not been
            // started yet.
            assertEquals(1, events.countEvents(2))
            assertTrue(backend.requests().isEmpty())

            // Expected body parts include the appCrash frame from the stack and the name of the
            // toggle that allowed the report.
            assertSentToTheErrorPath(backend, sender, events, "\"message\":\"boom in the app\"", "\"component\":\"application\"",
                "CrashReportTest.appCrash", "xmediator_application_error_tracking_enabled")

            // Toggles off: an app crash is attributed to no component, so nothing is kept or sent.
            XMediatorToggles.setToggles(emptySet())
            appCrash("not reported")
            // Nothing is expected to arrive, so there is no condition to poll; a fixed 500 ms
            // sleep gives the sender time to post. The request count stays at the one from the
            // first report.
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

    @Test
    @Config(shadows = [NotRespondingActivityManager::class])
    fun anAnrOfTheAppIsKeptLikeACrashAndSentToTheErrorPath() = runBlocking {
        val backend = StubAdBackend()
        HostSupplier.setHosts(backend.start(), "http://127.0.0.1:1/")
        val app = RuntimeEnvironment.getApplication()
        val events = HealthCheckDatabase.getInstance(app).eventDao()
        val repository = CrashLogStore(app, SystemTimeProvider())
        val anrHandler = AnrHandler(app, ErrorRuleMatcher(NetworkSdkRegistry()), AnrSaver(CrashReportFactory(SystemTimeProvider()), repository))
        val sender = sender(repository)
        try {
            XMediatorToggles.setToggles(setOf("xmediator_anr_tracking_enabled", "xmediator_application_error_tracking_enabled",
                "xmediator_send_reports_to_api_enabled"))
            // As XMediatorInitializer.startErrorTracking schedules it under xmediator_anr_tracking_enabled.
            if (XMediatorToggles.anrTrackingEnabled) {
                // The first check runs at once and then every 500 ms. A 1600 ms freeze spans
                // checks at about 0, 500, 1000 and 1500 ms, yet the assertion below expects one
                // row.
                anrHandler.executor.scheduleAtFixedRate(anrHandler.checkTask, 0L, 500L, TimeUnit.MILLISECONDS)
            }
            // Checked every 500 ms: the frozen main thread's stack is kept once, attributed to the app.
            freezeMainThread(1_600)
            assertEquals(1, events.countEvents(2))
            assertTrue(backend.requests().isEmpty())

            assertSentToTheErrorPath(backend, sender, events, "\"type\":\"anr\"", "\"message\":\"Input dispatching timed out\"",
                "\"component\":\"application\"", "CrashReportTest.freezeMainThread")
        } finally {
            // shutdownNow stops the fixed-rate check, which would otherwise keep running after the
            // test.
            anrHandler.executor.shutdownNow()
            XMediatorToggles.setToggles(emptySet())
            backend.shutdown()
        }
    }
}

/** The system's list of processes in error: this one, not responding, while [shortMessage] is set. */
@Implements(ActivityManager::class)
class NotRespondingActivityManager : ShadowActivityManager() {
    /**
     * Returns null, meaning no process in error, while shortMessage is null. Otherwise it returns
     * one entry with this process's uid, the NOT_RESPONDING condition and the message.
     */
    @Implementation
    protected fun getProcessesInErrorState(): List<ActivityManager.ProcessErrorStateInfo>? = shortMessage?.let { message ->
        listOf(ActivityManager.ProcessErrorStateInfo().apply {
            uid = Process.myUid()
            condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
            shortMsg = message
        })
    }

    companion object {
        /**
         * Volatile because the test thread writes it while AnrHandler's executor thread reads it.
         */
        @Volatile
        var shortMessage: String? = null
    }
}
