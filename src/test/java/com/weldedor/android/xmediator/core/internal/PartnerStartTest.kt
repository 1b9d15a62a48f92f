/*
 * Follows one partner from the init answer to a started network. InitializationRepository fetches
 * the config from StubAdBackend, CachingNetworkWrapperProvider loads the first partner's network
 * by class name, and initialize starts it. The NetworkStore, ConsentRepository and XIfaProvider
 * objects answer with fixed values. stats records each setExpiry call in initTimes, so the test
 * can see which networks recorded an init time.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.runIdling
import com.drabenex.xmediator.mediation.testActivity
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.minutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class PartnerStartTest {
    /**
     * The same consent object goes into the init request and is returned by consentRepository.
     */
    private val consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null)
    private val request = InitializationRequest(
        sessionId = "s-1", test = true, verbose = false,
        userProperties = UserProperties(userId = "u-7"),
        placementIds = setOf("p-1"),
        appDetails = AppDetails("app-key", "com.drabenex.triviasingleplayer", "2.3", "19.60.0", mutableMapOf()),
        device = Device("US", "ua", "phone", "portrait", "Google", "Pixel", "android", "14", "34", "hw", 1920, 1080, 420,
            "ifa", "xifa", "wifi", 4096, 1024, 256, "en", null, null),
        appStatus = AppStatus("foreground", null, null, null, null, null, null),
        consent = consent,
        globalStatsReport = GlobalStatsReport(LifetimeStatsReport(90.minutes, 2.minutes, 3)),
    )

    /** Keeps the init times the partner start records, so that the test can read them back. */
    private val initTimes = mutableMapOf<String, Long>()
    private val stats = object : NetworkStore {
        // networks lists only the names that setExpiry has recorded; every other member does
        // nothing or returns null.
        override val networks get() = initTimes.keys.toList()
        override suspend fun fetchAdapter(network: String): Any? = null
        override fun removeNetwork(network: String) {}
        override fun saveConfig(config: StatsWaterfallResult) {}
        override fun setLastFetchTime(time: Long) {}
        // Keyed by network name, so only the latest value for each name is kept.
        override fun setExpiry(network: String, expiry: Long) { initTimes[network] = expiry }
        override fun clearAll() {}
    }
    private val consentRepository = object : ConsentRepository {
        override fun getConfig() = consent
        override suspend fun fetchConfig() = consent
    }
    private val xifa = object : XIfaProvider {
        override suspend fun getXifa() = "xifa"
    }

    @Test
    fun thePartnerTheInitAnswerNamesIsLoadedByClassNameAndInitialized() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            // Both hosts point at the backend, so whichever one is used reaches it.
            HostSupplier.setHosts(base, base)
            val api = Retrofit.Builder().baseUrl(HostSupplier.getHost())
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(InitializationApi::class.java)
            val application = RuntimeEnvironment.getApplication()
            val config = (runIdling {
                InitializationRepository(api, RemoteToggleStore(application), PartnersHolder()).initialize(request)
            } as Either.Success).value
            val partner = config.partners.first()
            val provider = CachingNetworkWrapperProvider(AdapterLoader(),
                NetworkWrapperFactory(CoroutineDispatchers(), stats, consentRepository, SystemTimeProvider(), xifa))
            val activity = WeakReference(testActivity())

            val result = runIdling {
                // An Error from loading is passed through unchanged, so the assertion below fails
                // and shows it. A Success is initialized with the partner's class name, name and
                // params.
                when (val loader = provider.getOrLoadNetwork(partner.className)) {
                    is Either.Error -> loader
                    is Either.Success -> loader.value.initialize(InitPartner(partner.className, partner.name, partner.params), application, activity)
                }
            }

            assertEquals(Either.Success(Unit), result)
            // Exactly one network recorded an init time during initialize.
            assertEquals(setOf("RichAudience"), initTimes.keys)
            // Asks the provider again for the same class name; the expected true holds only if
            // this second lookup returns the network that was initialized above.
            val network = (runIdling { provider.getOrLoadNetwork(partner.className) } as Either.Success).value.initializableNetwork
            assertEquals(Either.Success(true), runIdling { network.isInitialized(emptyMap(), application) })
        } finally {
            backend.shutdown()
        }
    }
}
