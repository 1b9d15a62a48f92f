package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.HostSupplier
import com.google.gson.JsonParser
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class InitResponseDTOTest {
    @Test
    fun initRequestReachesTheBackendAndItsAnswerNamesPartnersByClassName() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            HostSupplier.setHosts(base, base)
            val api = Retrofit.Builder()
                .baseUrl(HostSupplier.getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(InitializationApi::class.java)
            val request = InitializationRequest(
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

            val response = runBlocking {
                api.initialize(InitializationRequestDTO.Factory.fromInitializationRequest(request))
            }

            val sent = backend.requests().single { it.path.endsWith("xmediator/init") }
            val json = JsonParser.parseString(sent.body).asJsonObject
            assertEquals("app-key", json["app"].asJsonObject["app_key"].asString)
            assertEquals("1.51.0", json["sdk"].asJsonObject["sdk_version"].asString)
            assertEquals("u-7", json["user_properties"].asJsonObject["app_user_id"].asString)
            assertEquals(1920, json["device"].asJsonObject["h"].asInt)
            assertEquals(1, json["consent"].asJsonObject["gdpr_applies"].asInt)
            assertEquals(1, json["cmp_result"].asJsonObject["status"].asInt)
            assertEquals(5_400_000L, json["lts"].asJsonObject["time_since_first_activity"].asLong)

            val config = response.body()!!.toDomain()
            val partner = config.partners.single()
            assertEquals("com.drabenex.xmediator.mediation.applovin.XMediatorAppLovinMediationNetwork", partner.classname)
            assertEquals(BiddingType.MEDIATION, partner.mode)
            // no init_timeout for the partner: the 5 s default
            assertEquals(5000L, partner.initTimeout)
            assertEquals(10_000L, config.sleepDuration)
        } finally {
            backend.shutdown()
        }
    }
}
