/*
 * Runs the waterfall client, with only PacingInterceptor, against a MockWebServer whose every
 * answer paces its placement for 60000 ms. It then checks that a second fetch for the same
 * placement gets 801 without reaching the server, while another placement still gets through. The
 * toggle and the session's retry policy are global, so the finally block resets both.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class WaterfallPacingTest {

    @Test
    fun aPlacementTheBackendPacesIsAnsweredLocallyAfterTheSessionsPacingSleep() {
        // a backend that paces every placement it answers for a minute
        val server = MockWebServer()
        // Echoes the request's placement header, so the pacing applies to that placement; every
        // request must carry the header, or the !! throws.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{}")
                .setHeader("x3m-placement-id", request.getHeader("x3m-placement-id")!!)
                .setHeader("x3m-pacing", "60000")
        }
        // Port 0 lets the system pick a free port, which is read back through server.port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        XMediatorToggles.setToggles(setOf("xmediator_waterfall_pacing_enabled"))
        // the init answer's sleep_duration, as XMediatorInitializer keeps it for the session
        SessionParamsRepository.retryPolicy = InitParams(5000, 5000, 300)
        try {
            // the waterfall client as CoreServiceLocator builds it, with its pacing interceptor
            val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port}/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(InterceptorClientFactory.withInterceptors(HttpClientHolder.clientFactory(), listOf(PacingInterceptor())))
                .build().create(ConfigApi::class.java)
            val p1 = WaterfallRequestDTO.create(configRequest("p-1"))
            fun fetch(request: WaterfallRequestDTO) = runBlocking { api.fetchWaterfall(request, request.placementId, request.type).code() }

            assertEquals(200, fetch(p1))
            val start = System.currentTimeMillis()
            // The answer is 801, given after at least 300 ms, and server.requestCount stays at 1.
            assertEquals(801, fetch(p1))
            assertTrue(System.currentTimeMillis() - start >= 300)
            assertEquals(1, server.requestCount)
            // another placement is not paced
            assertEquals(200, fetch(WaterfallRequestDTO.create(configRequest("p-2"))))
            assertEquals(2, server.requestCount)
        } finally {
            XMediatorToggles.setToggles(emptySet())
            SessionParamsRepository.retryPolicy = InitParams(5000L, 5000L, 10000L)
            server.shutdown()
        }
    }
}
