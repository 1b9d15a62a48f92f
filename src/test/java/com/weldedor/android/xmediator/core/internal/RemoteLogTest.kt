package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The appender is added the way InitializeFlow adds it, and configured the way the app's
 * appendRemoteLogger configures the logger; wired here so that no whole SDK start runs beside it.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteLogTest {
    @Test
    fun logLinesAppendedAtRunTimeArePostedToTheLoggerHost() {
        val backend = StubAdBackend()
        // The first host is unreachable, so log lines must reach the backend as the logger host.
        HostSupplier.setHosts("http://127.0.0.1:1/", backend.start())
        try {
            XMediatorLogger.addLoggingAppender(LogAppender(LoggingConfigProvider(RuntimeEnvironment.getApplication(), "user-1", "app-key")))
            // INFO level, so the info lines below pass the level filter.
            XMediatorLogger.setLogConfig(LogConfig(Level.INFO, setOf(Category("ANY")), "user-1", "app-key", "US"))

            // A line logged while the toggle is set must never be posted. Clearing the toggle lets
            // the next line through.
            XMediatorToggles.setToggles(setOf("xmediator_remote_logging_disabled"))
            XMediatorLogger.info(Category.initialization) { "line while disabled" }
            XMediatorToggles.setToggles(emptySet())
            XMediatorLogger.info(Category.initialization) { "line while enabled" }

            // Posting happens in the background. The backend is polled every 100 ms for up to 8 s.
            val end = System.currentTimeMillis() + 8_000
            // other tests' background work in this process may log beside these lines
            while (backend.requests().none { "line while enabled" in it.body } && System.currentTimeMillis() < end) Thread.sleep(100)
            // Other lines may share a body, so the request is found by its text rather than its
            // position.
            val request = backend.requests().first { "line while enabled" in it.body }
            assertEquals("POST /v1/logs", "${request.method} ${request.path}")
            assertEquals("text/plain; charset=utf-8", request.headers["Content-Type"])
            // MULTILINE lets ^ and $ match each line of a body that holds several lines. The body
            // is the failure message, so a mismatch shows it.
            assertTrue(request.body, Regex("^<14> \\w{3} \\d{2} \\d{2}:\\d{2}:\\d{2} Android app-key +INIT XMed line while enabled$", RegexOption.MULTILINE)
                .containsMatchIn(request.body))
            // This runs only after the later line has arrived, so a post of the disabled line
            // would already be in the requests.
            assertFalse(backend.requests().any { "line while disabled" in it.body })
        } finally {
            // The logger keeps its appenders: let nothing more through once the backend is gone.
            XMediatorLogger.setLogConfig(LogConfig(Level.ERROR, setOf(Category("NONE")), "user-1", "app-key", "US"))
            backend.shutdown()
        }
    }
}
