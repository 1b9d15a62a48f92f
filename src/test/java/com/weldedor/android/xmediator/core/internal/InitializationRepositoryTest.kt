/*
 * Runs InitializationRepository against StubAdBackend through a Retrofit InitializationApi. It
 * checks both the JSON that the init request sends and how the answer is parsed into partners and
 * timings. repository points both HostSupplier hosts at the given base before building the client,
 * so each test sets that shared state itself. The second test aims the client at an unknown path
 * to get an error answer.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.HostSupplier
import com.google.gson.JsonParser
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class InitializationRepositoryTest {
    private val request = InitializationRequest(
        sessionId = "s-1",
        test = true,
        verbose = false,
        userProperties = UserProperties(userId = "u-7"),
        placementIds = setOf("p-1"),
        appDetails = AppDetails("app-key", "com.drabenex.triviasingleplayer", "2.3", "19.60.0", mutableMapOf("applovin" to "12.1")),
        device = Device("US", "ua", "phone", "portrait", "Google", "Pixel", "android", "14", "34", "hw", 1920, 1080, 420,
            "ifa", "xifa", "wifi", 4096, 1024, 256, "en", null, null),
        appStatus = AppStatus("foreground", null, null, null, null, null, null),
        consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null,
            CmpAutomationResult(CmpAutomationResult.CmpStatus.Success, "ump", "2.2", true)),
        globalStatsReport = GlobalStatsReport(LifetimeStatsReport(90.minutes, 2.minutes, 3)),
    )

    /**
     * Retrofit rejects a base URL that does not end in a slash, so host must end in one; base +
     * "down/" keeps that.
     */
    private fun repository(host: String): InitializationRepository {
        HostSupplier.setHosts(host, host)
        val api = Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(InitializationApi::class.java)
        return InitializationRepository(api, RemoteToggleStore(RuntimeEnvironment.getApplication()), PartnersHolder())
    }

    @Test
    fun initRequestReachesTheBackendAndItsAnswerNamesPartnersByClassName() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            val result = runBlocking { repository(base).initialize(request) }

            // Filtering by path means other recorded requests do not matter; single still fails if
            // the init path was hit zero times or more than once.
            val sent = backend.requests().single { it.path.endsWith("xmediator/init") }
            val json = JsonParser.parseString(sent.body).asJsonObject
            assertEquals("app-key", json["app"].asJsonObject["app_key"].asString)
            assertEquals("1.51.0", json["sdk"].asJsonObject["sdk_version"].asString)
            assertEquals("u-7", json["user_properties"].asJsonObject["app_user_id"].asString)
            // 1920 is the first number passed to Device.
            assertEquals(1920, json["device"].asJsonObject["h"].asInt)
            assertEquals(1, json["consent"].asJsonObject["gdpr_applies"].asInt)
            assertEquals(1, json["cmp_result"].asJsonObject["status"].asInt)
            // The 90-minute LifetimeStatsReport value is sent in milliseconds: 90 × 60 000 = 5 400
            // 000.
            assertEquals(5_400_000L, json["lts"].asJsonObject["time_since_first_activity"].asLong)

            // The cast throws if the call returned an error, so a failed init fails the test here.
            val config = (result as Either.Success).value
            // The answer names the partner by its full class name, which is what PartnerStartTest
            // loads it by.
            val partner = config.partners.first()
            assertEquals("com.drabenex.xmediator.mediation.ra.XMediatorRAMediationNetwork", partner.className)
            assertEquals(BiddingType.MEDIATION, partner.mode)
            // no init_timeout for the partner: the 5 s default
            assertEquals(5000L, partner.initTimeout)
            // 10 000 is the sleep duration the test expects from the backend's init answer.
            assertEquals(10_000L, config.sleepDuration)
        } finally {
            backend.shutdown()
        }
    }

    @Test
    fun anErrorAnswerIsAnError() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            // the stand-in answers 404 to a path it does not know
            val result = runBlocking { repository(base + "down/").initialize(request) }

            // Only the Either type is checked, not the contents of the error.
            assertTrue(result is Either.Error)
        } finally {
            backend.shutdown()
        }
    }
}
