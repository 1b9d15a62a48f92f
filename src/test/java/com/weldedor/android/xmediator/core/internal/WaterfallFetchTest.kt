/*
 * Checks the waterfall fetch against a local StubAdBackend. configRequest builds a full request
 * with one client bid. coreApi points the global host at the backend and builds the Retrofit
 * client with the core's interceptors. The first test reads back the headers and JSON the backend
 * received and the waterfall it parsed. The second wraps the same client in
 * CircuitBreakerWaterfallApi, using a config saved through RemoteConfigRepository, and counts
 * which calls reach the backend. WaterfallTestStores holds the fixed consent, network and xifa
 * stores that other waterfall tests extend.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.google.gson.JsonParser
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A waterfall request as the ad loader builds it, with one client bid. */
internal fun configRequest(placementId: String = "p-1") = ConfigRequest(
    sessionId = "s-1", test = true, verbose = false, type = AdType.INTERSTITIAL, placementId = placementId,
    lifecycleId = null, customProperties = CustomProperties(mapOf("level" to "3")),
    bidResults = BidResults(emptyList(), listOf(ClientBidResult(
        BidderInfo("b-1", "Google", BidSlot(AdType.INTERSTITIAL, "bid-1", BidType.VAST, null, "inst-1")),
        Either.Success(ClientBid(1.2f, mapOf("unit" to "u-1"))), ElapsedTime(120)))),
    stats = mapOf("loads" to 2), bannerSize = null,
    appDetails = AppDetails("app-key", "com.drabenex.triviasingleplayer", "2.3", "19.60.0", mutableMapOf()),
    device = Device("US", "ua", "phone", "portrait", "Google", "Pixel", "android", "14", "34", "hw", 1920, 1080, 420,
        "ifa", "xifa", "wifi", 4096, 1024, 256, "en", null, null),
    networks = emptyList(), userProperties = UserProperties(userId = "u-7"),
    appStatus = AppStatus("foreground", null, null, null, null, null, null),
    consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null),
    globalStatsReport = GlobalStatsReport(LifetimeStatsReport(90.minutes, 2.minutes, 3)),
)

/** The waterfall API as the core builds it: its client factory with its interceptors, on the backend's host. */
internal fun <T> coreApi(base: String, api: Class<T>): T {
    // Both hosts are set to the backend, so getHost yields its URL whichever of the two it
    // returns. The global HostSupplier keeps this setting after the call.
    HostSupplier.setHosts(base, base)
    return Retrofit.Builder().baseUrl(HostSupplier.getHost())
        .addConverterFactory(GsonConverterFactory.create())
        .client(InterceptorClientFactory.withInterceptors(HttpClientHolder.clientFactory(), listOf(ApiVersionInterceptor(), HeaderInterceptor())))
        .build().create(api)
}

/**
 * Matches the header name ignoring case and returns the first match's value, or null when there is
 * none, so the assertions don't depend on how the client cased the name.
 */
internal fun StubAdBackend.Request.header(name: String) = headers.entries.firstOrNull { it.key.equals(name, true) }?.value

@RunWith(RobolectricTestRunner::class)
class WaterfallFetchTest {

    @Test
    fun theWaterfallFetchReachesTheBackendWithItsHeadersAndIsParsed() {
        val backend = StubAdBackend()
        val base = backend.start()
        // Toggles are global, so the pacing toggle is cleared again in finally.
        XMediatorToggles.setToggles(setOf("xmediator_waterfall_pacing_enabled"))
        try {
            val repository = WaterfallConfigRepositoryImpl(coreApi(base, ConfigApi::class.java))

            // A failed fetch makes this cast throw, which fails the test before any assertion
            // runs.
            val waterfall = (runBlocking { repository.request(configRequest()) } as Either.Success).value

            // single() fails unless the waterfall path was requested exactly once.
            val sent = backend.requests().single { it.path.endsWith("xmediator/waterfall") }
            assertEquals("3", sent.header("X-Api-Version"))
            assertEquals("p-1", sent.header("x3m-placement-id"))
            assertEquals("interstitial", sent.header("x3m-adtype"))
            val json = JsonParser.parseString(sent.body).asJsonObject
            assertEquals("app-key", json["app"].asJsonObject["app_key"].asString)
            // Only the level key from configRequest's custom properties is sent.
            assertEquals("level", json["custom_event_properties"].asJsonObject.keySet().single())
            // The one client bid becomes the single prebid: instance_id comes from the BidSlot's
            // last argument, type vast from BidType.VAST, and latency 120 from ElapsedTime(120).
            val prebid = json["prebids"].asJsonArray.single().asJsonObject
            assertEquals("inst-1", prebid["instance_id"].asString)
            assertEquals("vast", prebid["type"].asString)
            assertEquals(120L, prebid["latency"].asLong)

            // These values are parsed from the backend's answer, which holds two instances whose
            // zone_id params are zone-1 and zone-2.
            assertEquals("stub-waterfall", waterfall.id)
            assertEquals(listOf("zone-1", "zone-2"), waterfall.instances.map { it.params["zone_id"] })
            assertEquals(BiddingType.MEDIATION, waterfall.instances.first().mode)
            assertEquals(5.seconds, waterfall.instances.first().timeout)
            assertEquals(10_000L, waterfall.confidenceTimeout)
        } finally {
            XMediatorToggles.setToggles(emptySet())
            backend.shutdown()
        }
    }

    @Test
    fun theCircuitOpensAfterTheCountedFailuresTheConfigAllowsAndServesTheCachedWaterfall() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            val application = RuntimeEnvironment.getApplication()
            // the init answer's remote config, as the initializer stores it
            val remoteConfig = RemoteConfigRepository(application.xMediatorDataStore)
            // The saved config has a threshold of 2, counts 500 as an error and sets 60000 ms as
            // the open time.
            runBlocking { remoteConfig.saveRemoteConfig(mapOf("circuit_breaker" to
                mapOf("open_circuit_time" to 60000, "error_codes" to listOf(500), "error_count_threshold" to 2))) }
            // The config is read back parsed from the stored map; the !! fails the test if no
            // circuit breaker config comes out of it.
            val config = remoteConfig.getCircuitBreaker()!!
            val cache = DataStoreWaterfallCache(application.waterfallDataStore, PartnersHolder())
            val api = CircuitBreakerWaterfallApi(coreApi(base, ConfigApi::class.java), cache, CoroutineDispatchers(), config)
            // The request for placement p-cb is built once and sent on every call.
            val request = WaterfallRequestDTO.create(configRequest("p-cb"))

            val codes = runBlocking {
                // The first call gets the backend's normal 200 answer, before any error is set up.
                val first = api.fetchWaterfall(request).code()
                // From here on the backend answers 500 on the waterfall path.
                backend.answer("xmediator/waterfall", 500)
                listOf(first) + (1..4).map { api.fetchWaterfall(request).code() }
            }

            // the third counted failure exceeds the threshold of 2: the fourth call is served from the cache
            assertEquals(listOf(200, 500, 500, 500, 200), codes)
            // Only four calls reached the backend, the 200 and the three 500s; the fifth 200 came
            // without a request.
            assertEquals(4, backend.requests().count { it.path.endsWith("xmediator/waterfall") })
            // Another call while the circuit is open returns a body whose notifyParams flag
            // cached_waterfall as true.
            val cached = runBlocking { api.fetchWaterfall(request) }.body()!!
            assertTrue(cached.notifyParams!!["cached_waterfall"] as Boolean)
        } finally {
            backend.shutdown()
        }
    }
}

/** The stores a waterfall request reads, in their plainest form, shared by the waterfall tests. */
internal abstract class WaterfallTestStores {
    /**
     * This is the same consent as in PlacementLoadTest, and both repository methods below return
     * it.
     */
    protected val consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null)
    /**
     * The network store has no networks: fetchAdapter always returns null and every write is
     * dropped.
     */
    protected val stats = object : NetworkStore {
        override val networks get() = emptyList<String>()
        override suspend fun fetchAdapter(network: String): Any? = null
        override fun removeNetwork(network: String) {}
        override fun saveConfig(config: StatsWaterfallResult) {}
        override fun setLastFetchTime(time: Long) {}
        override fun setExpiry(network: String, expiry: Long) {}
        override fun clearAll() {}
    }
    protected val consentRepository = object : ConsentRepository {
        override fun getConfig() = consent
        override suspend fun fetchConfig() = consent
    }
    /**
     * The xifa value is fixed to "xifa".
     */
    protected val xifa = object : XIfaProvider {
        override suspend fun getXifa() = "xifa"
    }
}
