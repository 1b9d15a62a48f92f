/*
 * Runs the metrics stack against a local stub backend. XTags reads tags from it, MetricsAPI
 * fetches a DFP eCPM waterfall and publishes tracked events, SyncTimeService derives a clock
 * offset from a server time, and the publish service keeps stored rows when a request fails. The
 * backend starts before each test and shuts down after, and the host string it returns is the base
 * URL every client is given, read through lambdas at call time.
 */
package com.drabenex.ads.metrics

import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.ads.metrics.domain.SimpleStore
import com.drabenex.ads.metrics.domain.config.ProcessorConfig
import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkState
import com.drabenex.ads.metrics.domain.service.AdNetworkStatus
import com.drabenex.ads.metrics.domain.tracker.InternalTrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.infrastructure.config.PublisherConfiguration
import com.drabenex.ads.metrics.infrastructure.event.AdsMetricsAggregatedEventsPublisher
import com.drabenex.ads.metrics.infrastructure.event.AdsMetricsRetrofitPublishClient
import com.drabenex.ads.metrics.infrastructure.event.InMemoryEventIdRepository
import com.drabenex.ads.metrics.infrastructure.room.RoomTrackedEventRepository
import com.drabenex.ads.metrics.infrastructure.service.CachedAdMediatorStatus
import com.drabenex.ads.metrics.infrastructure.service.InMemoryAdNetworkStatusRepository
import com.drabenex.ads.metrics.infrastructure.time.SyncTimeService
import com.drabenex.ads.metrics.infrastructure.tracker.MetricsPublishService
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.tags.XTags
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** XTags and the metrics hold their hosts for the process, so one test drives both. */
@RunWith(RobolectricTestRunner::class)
class MetricsAPITest {
    private val backend = StubAdBackend()
    private lateinit var host: String
    /**
     * A getter, so each use reads the Robolectric application afresh.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        host = backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun tagsWaterfallAndPublishedImpressionsComeFromTheBackend() = runBlocking {
        // Must run before updateTags; the host lambda reads the host started for this test.
        XTags.init(XTags.Configuration("42", "2.29.0", "19.60.0"), { "7" }, { host }, OkHttpClient(), app)
        XTags.updateTags()
        // The backend's tag response places banner_impression in the xmetrics category and api in
        // toggles.
        assertTrue(XTags.contains(XTags.CategoryName("xmetrics"), XTags.TagName("banner_impression")))
        assertTrue(XTags.contains(XTags.CategoryName("toggles"), XTags.TagName("api")))

        val appEvents = mutableListOf<TrackedEvent>()
        // The same host goes in both as a lambda and as a HostSupplier; the admob status handed in
        // reports AdMob as READY, which later shows up in the published event's network_ready
        // property.
        MetricsAPI.init(
            app, { host }, object : HostSupplier { override fun getHost() = host }, OkHttpClient(), LocalCrashLogger(),
            AppConfiguration("42", "2.29.0"), object : UserIdSupplier { override val userId = "7" },
            object : UserInfoSupplier { override val tags = emptySet<String>(); override val daysSinceJoin = 3 },
            object : TrackingService { override fun track(event: TrackedEvent) { appEvents += event } },
            null, listOf(CachedAdMediatorStatus(admob, InMemoryAdNetworkStatusRepository(), 120_000, System::currentTimeMillis)), false
        )

        // Fetches the waterfall for one ad unit; getWaterfallFor then matches the given adapter
        // class name to the eCPM 1.5 the backend returns for that unit.
        MetricsAPI.updateDFPEcpmWaterfall(setOf("/stub/banner"))
        assertEquals(
            listOf(MetricsAPI.EcpmMatchResponse("com.google.ads.mediation.applovin.AppLovinMediationAdapter", 1.5f)),
            MetricsAPI.getWaterfallFor("/stub/banner", listOf("com.google.ads.mediation.applovin.AppLovinMediationAdapter"), null)
        )

        // published by the processor's first round, or the next one: the backend's config publishes every 10 s
        MetricsAPI.getTrackingService().track(TrackedEvent("banner_impression", mapOf("type" to "banner")))
        val publish = awaitPublish()
        assertEquals("gzip", publish.headers["Content-Encoding"])
        val event = publish.json().getAsJsonArray("events").single().asJsonObject
        // The tracked name banner_impression is published as "imp" and the type banner as "b",
        // while the app's own TrackingService still receives the original name, as the last
        // assertion shows.
        assertEquals("imp", event["name"].asString)
        assertEquals("b", event.getAsJsonObject("properties")["type"].asString)
        assertEquals("AdMob", event.getAsJsonObject("properties")["network_ready"].asString)
        val userProperties = publish.json().getAsJsonObject("user_properties")
        // Values come from the UserIdSupplier ("7"), the UserInfoSupplier (3 days), the
        // AppConfiguration ("42") and the platform value "a".
        assertEquals(listOf("7", "3", "42", "a"), listOf("user_id", "days_since_join", "app_id", "platform").map { userProperties[it].asString })
        assertEquals(listOf("banner_impression"), appEvents.map { it.name })
    }

    @Test
    fun theSyncedClockTakesTheServerTimeAsReadHalfwayThroughTheRoundTrip() = runBlocking {
        // Readings are consumed in order: update takes 1000 and 1200 around the server call, and
        // getCurrentTimeMillis takes 2000, giving 5900.
        val clock = ArrayDeque(listOf(1000L, 1200L, 2000L))
        // Saves nothing and returns null, so initialize starts with no stored offset.
        val store = object : SimpleStore {
            override suspend fun set(key: String, value: String) = Unit
            override suspend fun get(key: String): String? = null
        }
        val timeService = SyncTimeService(store) { clock.removeFirst() }
        timeService.initialize()

        timeService.update { 5000L }

        // the server's 5000 was read at 1100, so the clock runs 3900 ahead
        assertEquals(2000L + 3900L, timeService.getCurrentTimeMillis())
    }

    @Test
    fun aBackendErrorLeavesTheRowsForTheNextTry() = runBlocking {
        val repository = RoomTrackedEventRepository(app, LocalCrashLogger())
        // One row with id event-1 and timestamp 1, so the backend's request body can be searched
        // for that id.
        repository.save(InternalTrackedEvent("imp", mapOf("type" to "b"), mapOf("user_id" to "7"), "event-1", 1L))

        // Publishing under the "down/" path meets a backend error, and the row must stay for the
        // next try.
        tryPublish(repository, host + "down/")
        assertTrue(repository.query("", 100).any { it.id == "event-1" })

        tryPublish(repository, host)
        // After a successful publish the row is gone from the repository.
        assertTrue(repository.query("", 100).none { it.id == "event-1" })
        assertTrue(backend.requests().last().body.contains("\"event_id\":\"event-1\""))
    }

    private val admob = object : AdMediatorStatus {
        override fun getNetworksStatus() = listOf(AdNetworkStatus("AdMob", AdNetworkState.READY, null))
    }

    /**
     * Builds a fresh Retrofit client per call; Retrofit requires the base URL to end in a slash,
     * which both bases used here do. retryMaxAttempts of 1 keeps a failure from being retried
     * inside the call, and the clock lambda returns a fixed 60 000.
     */
    private suspend fun tryPublish(repository: RoomTrackedEventRepository, base: String) {
        val client = Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create())
            .build().create(AdsMetricsRetrofitPublishClient::class.java)
        MetricsPublishService(
            repository, InMemoryEventIdRepository(),
            AdsMetricsAggregatedEventsPublisher(client, PublisherConfiguration(retryMaxAttempts = 1)),
            { 60_000L }, LocalCrashLogger()
        ).tryPublishBatch(ProcessorConfig())
    }

    private suspend fun awaitPublish(): StubAdBackend.Request {
        // Up to 300 polls 100 ms apart, about 30 s, long enough for more than one 10 s publish
        // round; returns the first request to the publish path.
        repeat(300) {
            backend.requests().firstOrNull { it.path == "/ads-metrics/publish" }?.let { return it }
            delay(100)
        }
        throw AssertionError("nothing published: ${backend.requests()}")
    }

    /**
     * The body is parsed as one JSON object.
     */
    private fun StubAdBackend.Request.json(): JsonObject = JsonParser.parseString(body).asJsonObject
}
