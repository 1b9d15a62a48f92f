/*
 * Sends ad events with RetryingNotifier to StubAdBackend and reads back the recorded requests. The
 * payload holds a two-instance waterfall result, a failure and then a success. The test first
 * checks how those fields appear in the JSON body, then makes the event path answer 500 to see the
 * retry.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.gson.JsonParser
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventPostTest {
    /**
     * The first instance failed with code 204 and message NoFill, and the second loaded with
     * creative id cr-9; the body assertions below trace both.
     */
    private val loadResult = LoadResult2(
        waterfallId = "stub-waterfall",
        instances = listOf(
            InstanceState.FailureState(InternalInstanceInformation("al-1", "AppLovin", "AppLovinNetwork", 2.5f, null),
                300.milliseconds, InstanceError.LoadFailed(204, "NoFill")),
            InstanceState.SuccessState(InternalInstanceInformation("al-2", "AppLovin", "AppLovinNetwork", 1.5f, null),
                200.milliseconds, AdapterLoadInfo("cr-9", "applovin")),
        ),
        extraInstances = emptyList(), lifecycleId = "stub-lifecycle", extras = emptyMap(), stats = emptyMap(),
        customProperties = CustomProperties(), notifyParams = mapOf("waterfall" to "stub"),
        adConfiguration = AdConfiguration(RefreshDelay.NoDelay.INSTANCE, null), viewabilityConfiguration = null,
        waterfallType = LoadStrategy.BASIC, extraInstanceType = LoadStrategy.BASIC,
    )
    private val payload = NotificationPayload(
        placementId = "p-1", sessionId = "s-1",
        appDetails = AppDetails("app-key", "com.drabenex.triviasingleplayer", "2.3", "19.60.0", mutableMapOf()),
        loadResult = loadResult, stats = emptyMap(), userProperties = UserProperties(userId = "u-7"),
        type = AdType.INTERSTITIAL,
        device = Device("US", "ua", "phone", "portrait", "Google", "Pixel", "android", "14", "34", "hw", 1920, 1080, 420,
            "ifa", "xifa", "wifi", 4096, 1024, 256, "en", null, null),
        showDetails = ShowDetails(1500),
        consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null),
        adOpportunityReport = AdOpportunityReport(2, 1, 0, 40.milliseconds, null),
        globalStatsReport = GlobalStatsReport(LifetimeStatsReport(90.minutes, 2.minutes, 3)),
    )

    @Test
    fun anEventReachesItsPathAndAFailedPostIsTriedOnceMoreWithTheSameTraceId() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            val notifier = RetryingNotifier(coreApi(base, WaterfallApi::class.java), UuidGenerator())

            // Impression is sent while the backend answers normally, so exactly one request is
            // recorded and the call returns Success(Unit).
            assertEquals(Either.Success(Unit), runBlocking { notifier.sendEvent(AdEventType.Impression, payload) })
            val sent = backend.requests().single()
            assertEquals("/xmediator/waterfall/impression", sent.path)
            assertEquals("3", sent.header("X-Api-Version"))
            val json = JsonParser.parseString(sent.body).asJsonObject
            // The expected 2 matches the successful instance's place, second of the two.
            assertEquals(2, json["waterfall_position"].asInt)
            // A failure is sent as its code and message joined by an underscore, so 204 and NoFill
            // give 204_NoFill; the successful entry has no error field and reads as null here.
            assertEquals(listOf("204_NoFill", null),
                json["waterfall_result"].asJsonArray.map { it.asJsonObject["error"]?.asString })
            assertEquals("cr-9", json["waterfall_result"].asJsonArray[1].asJsonObject["creative_id"].asString)
            // 1500 is the ShowDetails value, and the 2 below is the first AdOpportunityReport
            // value.
            assertEquals(1500, json["show_details"].asJsonObject["time_to_show"].asInt)
            assertEquals(2, json["lcs"].asJsonObject["ready_checks"].asInt)

            // From here on, requests to the waterfall event paths get status 500, so the Closed
            // event fails on its first try.
            backend.answer("xmediator/waterfall/{event}", 500)
            runBlocking { notifier.sendEvent(AdEventType.Closed, payload) }

            val retried = backend.requests().drop(1)
            // Exactly two requests follow the impression: the first try and a single retry, with
            // no third.
            assertEquals(listOf("/xmediator/waterfall/closed", "/xmediator/waterfall/closed"), retried.map { it.path })
            // The retry reuses the trace id of its first try, while the impression, a separate
            // event, carried a different one.
            assertEquals(1, retried.map { it.header("x3m-trace-id") }.distinct().size)
            assertNotEquals(sent.header("x3m-trace-id"), retried.first().header("x3m-trace-id"))
        } finally {
            backend.shutdown()
        }
    }
}
