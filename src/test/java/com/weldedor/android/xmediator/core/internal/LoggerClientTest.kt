/*
 * Posts two log lines with LoggerClient and checks the single request that StubAdBackend receives.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.HostSupplier
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoggerClientTest {
    /**
     * The block ends in an assertion, so runBlocking returns Unit and the function compiles to the
     * void method that JUnit needs.
     */
    @Test
    fun logLinesArePostedAsOneTextBodyToTheLoggerHost() = runBlocking {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            // The first host points at port 1 and only the second at the backend; single below
            // expects the logs to arrive at the second.
            HostSupplier.setHosts("http://127.0.0.1:1/", base)

            val result = LoggerClient().sendLogs(listOf("<14> line one", "<14> line two"))

            assertTrue(result is Either.Success)
            val request = backend.requests().single()
            assertEquals("POST /v1/logs", "${request.method} ${request.path}")
            assertEquals("text/plain; charset=utf-8", request.headers["Content-Type"])
            // The lines are joined with a newline, with none after the last line.
            assertEquals("<14> line one\n<14> line two", request.body)
        } finally {
            backend.shutdown()
        }
    }
}
