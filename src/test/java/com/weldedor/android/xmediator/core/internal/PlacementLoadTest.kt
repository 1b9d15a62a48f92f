/*
 * Drives one interstitial placement load end to end against a local StubAdBackend. Each test
 * builds a PlacementLoader from the same collaborators the service locator uses, runs load while
 * the test idles, and then checks the returned Either and the requests the backend recorded. The
 * backend starts before each test, and its URL, kept in base, feeds every API client, so notifier
 * and loader can only be called inside a test. StandInAppLovin.failNextLoad decides which
 * instances fail. What the loader reports goes either to the collecting listener or to a
 * LoadResultNotifier.
 */
package com.weldedor.android.xmediator.core.internal

import com.applovin.sdk.StandInAppLovin
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.runIdling
import com.drabenex.xmediator.mediation.testActivity
import com.google.gson.JsonParser
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.EventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlacementLoadTest {
    /**
     * User consent is granted and a CMP record is present; the repository below returns this same
     * object from both its cached path and its fetched path.
     */
    private val consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null)
    private val consentRepository = object : ConsentRepository {
        override fun getConfig() = consent
        override suspend fun fetchConfig() = consent
    }
    private val xifa = object : XIfaProvider {
        override suspend fun getXifa() = "xifa"
    }
    /**
     * The default listener fills these two lists: onEvent adds to results and onResult adds to
     * requestErrors. JUnit builds a new test instance for each test, so both lists start empty
     * every time.
     */
    private val results = mutableListOf<LoadResult2>()
    private val requestErrors = mutableListOf<LoadOutcome.RequestError>()
    private val listener = object : AdEventListener {
        override fun onEvent(loadResult: LoadResult2) { results += loadResult }
        override fun onResult(message: String, requestError: LoadOutcome.RequestError) { requestErrors += requestError }
    }
    /**
     * start() starts the backend, and base keeps the URL it returns; coreApi reads base when the
     * notifier and the loader are built.
     */
    private val backend = StubAdBackend()
    private lateinit var base: String

    @Before
    fun start() {
        base = backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * These fields are built when the test instance is created, before start() runs; none of them
     * reads base, which is still unset at that point.
     */
    private val application = RuntimeEnvironment.getApplication()
    private val sessionManager = CoreServiceLocator.sessionManager
    private val statsRepository = StatsRepository(Dispatchers.IO, null, sessionManager)
    /**
     * App details and device data come from the configRequest fixture in WaterfallFetchTest, so
     * the load sends the same values that the fetch test checks.
     */
    private val appDetails = configRequest().appDetails
    private val deviceProvider = object : DeviceInfoProvider2 { override suspend fun getState() = configRequest().device }
    private val globalStats = AppSessionTracker(SystemTimeProvider(), application.xMediatorDataStore, sessionManager, CoroutineDispatchers())

    /** The placement's load result notifier, as the locator's createAdContext wires its NotifierService. */
    private fun notifier(trackAllEvents: Boolean) = LoadResultNotifier(NotifierService(
        LoadResultProcessor("p-1", AdType.INTERSTITIAL, appDetails, UserPropertiesHolder(), deviceProvider, consentRepository,
            statsRepository, globalStats),
        EventPayloadFactory("p-1", AdType.INTERSTITIAL, appDetails),
        RetryingNotifier(coreApi(base, WaterfallApi::class.java), UuidGenerator()),
        SaveViewerEvent(sessionManager, EventViewerRepository(), SystemTimeProvider()),
        DataStoreTestDeviceSettingsRepository(application.xMediatorDataStore), trackAllEvents, "ad-1",
    )).apply { flushPending() }

    /** An interstitial placement's loader, wired as the locator's createAdLoader wires it. */
    private fun loader(listener: AdEventListener = this.listener): PlacementLoader {
        // The placement id, ad type and ad id ("p-1", interstitial, "ad-1") match the notifier's,
        // so the loader and the notifier describe one placement.
        val requests = AdRequestBuilder("p-1", AdType.INTERSTITIAL, false, true, appDetails, deviceProvider, statsRepository,
            UserPropertiesHolder(), DefaultAppStatusProvider(statsRepository), null, consentRepository, globalStats)
        // The network wrapper provider and the adapter factory are wired exactly as in
        // WaterfallRunTest.
        val provider = CachingNetworkWrapperProvider(AdapterLoader(),
            NetworkWrapperFactory(CoroutineDispatchers(), statsRepository, consentRepository, SystemTimeProvider(), xifa))
        val adapters = AdapterLoaderFactory("ad-1", application, WeakReference(testActivity()), AdType.INTERSTITIAL, null,
            CoroutineDispatchers(), provider)
        return PlacementLoader("p-1", requests, WaterfallConfigRepositoryImpl(coreApi(base, ConfigApi::class.java)),
            CoroutineDispatchers(), SystemTimeProvider(), statsRepository, "ad-1", listener, false, AdType.INTERSTITIAL,
            NotifiedEcpmService(), instanceResolverFactory = AdapterLoaderProvider(SystemTimeProvider(), adapters, "ad-1"))
    }

    /**
     * Runs one load with no bids and the custom property level=3, and returns the loader's Either:
     * Success holds the LoadableHolder and Error holds the LoadOutcome. When a notifier is passed
     * in, it replaces the collecting listener, so results and requestErrors then stay empty.
     */
    private fun load(listener: AdEventListener = this.listener): Either<LoadOutcome, LoadableHolder> {
        val loader = loader(listener)
        return runIdling { loader.load("p-1", BidResults(emptyList(), emptyList()), CustomProperties(mapOf("level" to "3"))) }
    }

    /**
     * Polls every 20 ms for up to 5 s until at least count requests under /xmediator/waterfall/
     * have reached the backend, then returns all of them, which may be more than count. The
     * trailing slash leaves out the waterfall fetch itself, whose path ends in
     * xmediator/waterfall. With count 0 the loop never runs, so the method returns at once.
     */
    private fun eventsPosted(count: Int): List<StubAdBackend.Request> {
        val end = System.currentTimeMillis() + 5000
        while (backend.requests().count { it.path.startsWith("/xmediator/waterfall/") } < count && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        return backend.requests().filter { it.path.startsWith("/xmediator/waterfall/") }
    }

    @Test
    fun theFetchedWaterfallLoadsItsSecondInstanceAfterTheFirstFailsAndPostsTheMatchedRequest() {
        // al-1's load fails, so the waterfall moves on to al-2.
        StandInAppLovin.failNextLoad()

        val holder = (load(notifier(trackAllEvents = true)) as Either.Success).value

        assertTrue(holder.loadable is InterstitialAdapter)
        val result = holder.loadResult
        assertEquals("stub-waterfall", result.waterfallId)
        assertEquals("stub-lifecycle", result.lifecycleId)
        assertTrue(result.instances[0] is InstanceState.FailureState)
        assertEquals("al-2", result.findSuccessInstance()!!.information.id)
        // The success index 2 matches the waterfall_position posted below, and al-2 is the second
        // of the two ids in waterfall_result.
        assertEquals(2, result.successInstanceIndex)
        assertEquals(LoadStrategy.BASIC, result.waterfallType)
        assertEquals(mapOf("level" to "3"), result.customProperties.all)
        // The first recorded request is the waterfall fetch; its session_id must equal the shared
        // session manager's id.
        val sent = JsonParser.parseString(backend.requests().first().body).asJsonObject
        assertEquals(CoreServiceLocator.sessionManager.getSessionId(), sent["session_id"].asString)
        assertEquals("interstitial", sent["type"].asString)
        assertTrue(sent["test"].asBoolean)
        // single() also fails if any other event was posted beside the matched request.
        val event = eventsPosted(1).single()
        assertEquals("/xmediator/waterfall/matched-request", event.path)
        val posted = JsonParser.parseString(event.body).asJsonObject
        assertEquals(2, posted["waterfall_position"].asInt)
        assertEquals(listOf("al-1", "al-2"), posted["waterfall_result"].asJsonArray.map { it.asJsonObject["id"].asString })
    }

    @Test
    fun unlessAllEventsAreTrackedAMatchedRequestWhoseWinnerHasNoNetworkParamsIsNotPosted() {
        val holder = (load(notifier(trackAllEvents = false)) as Either.Success).value

        // No load is made to fail here, so al-1 wins at once.
        assertEquals("al-1", holder.loadResult.findSuccessInstance()!!.information.id)
        // eventsPosted(0) returns without waiting, so this sleep gives any posted event time to
        // arrive before the check for an empty list.
        Thread.sleep(500)
        assertEquals(emptyList<StubAdBackend.Request>(), eventsPosted(0))
    }

    @Test
    fun aWaterfallWhoseInstancesAllFailEndsInNoFillAndPostsTheUnmatchedRequest() {
        StandInAppLovin.failNextLoad()
        // Both loads fail, so every instance in the waterfall fails.
        StandInAppLovin.failNextLoad()

        // A waterfall in which every instance failed comes back as Either.Error with NoFill, and
        // its loadResult still lists both instances that were tried.
        val noFill = (load(notifier(trackAllEvents = true)) as Either.Error).error as LoadOutcome.NoFill

        assertEquals(listOf("al-1", "al-2"), noFill.loadResult.instances.map { it.information.id })
        assertTrue(!noFill.loadResult.hasSuccessInstance)
        assertEquals(listOf("/xmediator/waterfall/unmatched-request"), eventsPosted(1).map { it.path })
    }

    @Test
    fun aFailedWaterfallRequestEndsInARequestErrorAndLoadsNothing() {
        // The waterfall fetch answers 500, so no waterfall is returned and no instance is loaded.
        backend.answer("xmediator/waterfall", 500)

        val error = (load() as Either.Error).error

        assertTrue(error is LoadOutcome.RequestError)
        // With the default listener, the returned RequestError is also the only one handed to
        // onResult, and onEvent is never called.
        assertEquals(listOf(error), requestErrors)
        assertTrue(results.isEmpty())
    }
}
