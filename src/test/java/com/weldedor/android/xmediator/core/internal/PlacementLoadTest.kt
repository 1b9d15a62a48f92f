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
    private val consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null)
    private val consentRepository = object : ConsentRepository {
        override fun getConfig() = consent
        override suspend fun fetchConfig() = consent
    }
    private val xifa = object : XIfaProvider {
        override suspend fun getXifa() = "xifa"
    }
    private val results = mutableListOf<LoadResult2>()
    private val requestErrors = mutableListOf<LoadOutcome.RequestError>()
    private val listener = object : AdEventListener {
        override fun onEvent(loadResult: LoadResult2) { results += loadResult }
        override fun onResult(message: String, requestError: LoadOutcome.RequestError) { requestErrors += requestError }
    }
    private val backend = StubAdBackend()
    private lateinit var base: String

    @Before
    fun start() {
        base = backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** An interstitial placement's loader, wired as the locator's createAdLoader wires it. */
    private fun loader(): PlacementLoader {
        val application = RuntimeEnvironment.getApplication()
        val sessionManager = CoreServiceLocator.sessionManager
        val statsRepository = StatsRepository(Dispatchers.IO, null, sessionManager)
        val device = configRequest().device
        val requests = AdRequestBuilder("p-1", AdType.INTERSTITIAL, false, true, configRequest().appDetails,
            object : DeviceInfoProvider2 { override suspend fun getState() = device }, statsRepository, UserPropertiesHolder(),
            DefaultAppStatusProvider(statsRepository), null, consentRepository,
            AppSessionTracker(SystemClock2(), application.xMediatorDataStore, sessionManager, CoroutineDispatchers()))
        val provider = CachingNetworkWrapperProvider(AdapterLoader(),
            NetworkWrapperFactory(CoroutineDispatchers(), statsRepository, consentRepository, SystemClock2(), xifa))
        val adapters = AdapterLoaderFactory("ad-1", application, WeakReference(testActivity()), AdType.INTERSTITIAL, null,
            CoroutineDispatchers(), provider)
        return PlacementLoader("p-1", requests, WaterfallConfigRepositoryImpl(coreApi(base, ConfigApi::class.java)),
            CoroutineDispatchers(), SystemClock2(), statsRepository, "ad-1", listener, false, AdType.INTERSTITIAL,
            NotifiedEcpmService(), instanceResolverFactory = AdapterLoaderProvider(SystemClock2(), adapters, "ad-1"))
    }

    private fun load(): Either<LoadOutcome, LoadableHolder> {
        val loader = loader()
        return runIdling { loader.load("p-1", BidResults(emptyList(), emptyList()), CustomProperties(mapOf("level" to "3"))) }
    }

    @Test
    fun theFetchedWaterfallLoadsItsSecondInstanceAfterTheFirstFailsAndReportsTheResult() {
        StandInAppLovin.failNextLoad()

        val holder = (load() as Either.Success).value

        assertTrue(holder.loadable is InterstitialAdapter)
        val result = holder.loadResult
        assertEquals("stub-waterfall", result.waterfallId)
        assertEquals("stub-lifecycle", result.lifecycleId)
        assertTrue(result.instances[0] is InstanceState.FailureState)
        assertEquals("al-2", result.findSuccessInstance()!!.information.id)
        assertEquals(2, result.successInstanceIndex)
        assertEquals(LoadStrategy.BASIC, result.waterfallType)
        assertEquals(mapOf("level" to "3"), result.customProperties.all)
        assertEquals(listOf(result), results)
        val sent = JsonParser.parseString(backend.requests().single().body).asJsonObject
        assertEquals(CoreServiceLocator.sessionManager.getSessionId(), sent["session_id"].asString)
        assertEquals("interstitial", sent["type"].asString)
        assertTrue(sent["test"].asBoolean)
    }

    @Test
    fun aWaterfallWhoseInstancesAllFailEndsInNoFillWithItsResultReported() {
        StandInAppLovin.failNextLoad()
        StandInAppLovin.failNextLoad()

        val noFill = (load() as Either.Error).error as LoadOutcome.NoFill

        assertEquals(listOf("al-1", "al-2"), noFill.loadResult.instances.map { it.information.id })
        assertTrue(!noFill.loadResult.hasSuccessInstance)
        assertEquals(listOf(noFill.loadResult), results)
    }

    @Test
    fun aFailedWaterfallRequestEndsInARequestErrorAndLoadsNothing() {
        backend.answer("xmediator/waterfall", 500)

        val error = (load() as Either.Error).error

        assertTrue(error is LoadOutcome.RequestError)
        assertEquals(listOf(error), requestErrors)
        assertTrue(results.isEmpty())
    }
}
