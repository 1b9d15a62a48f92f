/*
 * Starts the SDK against StubAdBackend and checks what the init and waterfall requests carry and
 * which callbacks fire. The first test sets the device's memory and initializes through
 * XMediatorSdk. It then reads the init request's headers and device block, and the app status of a
 * later waterfall request. Last, it starts a fresh InitializeFlow against a 500 answer and checks
 * that only the failure is reported. The second test turns the health-tracking toggle on, stores
 * one ANR before init and expects it counted in the app status. Each wait turns the main looper
 * for at most 15 s.
 */
package com.drabenex.xmediator.core.api

import android.app.ActivityManager
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase
import com.drabenex.xmediator.mediation.idleMain
import com.drabenex.xmediator.mediation.testActivity
import com.google.gson.JsonParser
import com.weldedor.android.xmediator.core.internal.EventEntity
import com.weldedor.android.xmediator.core.internal.InitializeFlow
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Starts the SDK as XMediatorMediatorV2.init does, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class XMediatorSdkInitTest {
    /**
     * A thread-safe list because callbacks may arrive off the test thread; it holds InitResult and
     * MediationResult values in the order they arrive.
     */
    private val results = CopyOnWriteArrayList<Any>()

    /**
     * Runs the given flow with the same settings as the SDK start. It returns once results holds
     * expected entries or 15 s pass; a short count is caught by the caller's assertions.
     */
    private fun initialize(flow: InitializeFlow, expected: Int) {
        flow.initialize(
            testActivity(), "app-key",
            InitSettings(test = true, verbose = false, placementIds = setOf("p-1"), userProperties = UserProperties(userId = "u-7")),
            { result: InitResult -> results += result },
            { result: MediationResult -> results += result },
        )
        val end = System.currentTimeMillis() + 15_000
        while (results.size < expected && System.currentTimeMillis() < end) idleMain()
    }

    @Test
    fun initReachesTheBackendLoadsThePartnerByClassNameAndReportsSuccessThenMediation() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            HostSupplier.setHosts(base, base)
            // The device's memory as the system reports it (megabytes).
            val memory = ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20; threshold = 256L shl 20 }
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
            XMediatorSdk.initialize(
                context = testActivity(),
                appKey = "app-key",
                initSettings = InitSettings(test = true, placementIds = setOf("p-1"), userProperties = UserProperties(userId = "u-7")),
                onComplete = { result -> results += result },
                onMediationInit = { result -> results += result },
            )
            val end = System.currentTimeMillis() + 15_000
            while (results.size < 2 && System.currentTimeMillis() < end) idleMain()

            // the app key "app-key" is org "app", app "key" in the request headers
            val init = backend.requests().single { it.path.endsWith("xmediator/init") }
            assertEquals("app" to "key", init.headers["eter-org-id"] to init.headers["eter-app-id"])
            // The order matters: InitResult.Success first, then a single MediationResult that
            // holds each network's init result.
            assertEquals(
                listOf(InitResult.Success, MediationResult(listOf(NetworkInitResult.Success("RichAudience"), NetworkInitResult.Success("Moloco")))),
                results.toList()
            )

            // The init request's device block comes from the core's providers: memory, display, software.
            val device = JsonParser.parseString(init.body).asJsonObject["device"].asJsonObject
            // The device block gives memory in megabytes, matching the values set above.
            assertEquals(listOf(4096, 1024, 256), listOf("memory_total", "memory_free", "memory_threshold").map { device[it].asInt })
            val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
            // Display values are compared with Robolectric's own metrics, so the check holds for
            // any configured screen.
            assertEquals(listOf(metrics.heightPixels, metrics.widthPixels, metrics.densityDpi), listOf("h", "w", "ppi").map { device[it].asInt })
            assertEquals(listOf("portrait", "en", "unavailable"), listOf("orientation", "language", "connection_type").map { device[it].asString })

            // A load's waterfall request carries the app status: the process lifecycle (not resumed
            // under Robolectric, which starts no ProcessLifecycleOwner) and the app's heap in megabytes.
            Interstitial.create(testActivity(), "p-1", true).load()
            val waitEnd = System.currentTimeMillis() + 15_000
            // load() sends its waterfall request asynchronously, so the loop turns the looper
            // until that request appears or 15 s pass.
            while (backend.requests().none { it.path.endsWith("xmediator/waterfall") } && System.currentTimeMillis() < waitEnd) idleMain()
            val waterfall = backend.requests().first { it.path.endsWith("xmediator/waterfall") }
            val appStatus = JsonParser.parseString(waterfall.body).asJsonObject["app_status"].asJsonObject
            assertEquals("background", appStatus["visibility"].asString)
            // maxMemory in bytes shifted right by 20 gives megabytes; for example, 536870912 bytes
            // gives 512.
            assertEquals((Runtime.getRuntime().maxMemory() shr 20).toInt(), appStatus["memory_app_threshold"].asInt)
            // Usage must be at least 1 MB and no more than the threshold.
            assertTrue(appStatus.toString(), appStatus["memory_app_usage"].asInt in 1..appStatus["memory_app_threshold"].asInt)

            // An error answer: onComplete gets the failure and no mediation result follows.
            results.clear()
            // From here on, the backend answers xmediator/init with status 500.
            backend.answer("xmediator/init", 500)
            // Uses a fresh InitializeFlow, because XMediatorSdk has already started in this test,
            // and waits for a single result.
            initialize(InitializeFlow(), 1)
            // The pause and an extra looper turn give any mediation callback time to arrive, so
            // the single-element assertion means none came.
            Thread.sleep(300)
            idleMain()
            assertEquals(listOf<Any>(InitResult.Error.RequestFailed), results.toList())
        } finally {
            backend.shutdown()
        }
    }

    /**
     * With the app's health tracking toggle on, the init starts the health trackers: the ANR stored
     * in the health database (type 0, as AnrMonitor stores one) is counted into the waterfall
     * request's app status. Its own sandbox (another instrumentation set) gives it an SDK start of its own.
     */
    @Test
    @Config(instrumentedPackages = ["com.drabenex.xmediator.healthcheck"])
    fun healthTrackingTogglePublishesTheStoredAnrAndCrashTotalsInTheAppStatus() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            HostSupplier.setHosts(base, base)
            // Set before initialize, because the init starts the health trackers only when this
            // toggle is on.
            XMediatorToggles.setToggles(setOf("xmediator_health_tracking_enabled"))
            // Stores an event of type 0 with the current time before init, so the trackers find it
            // already in the database.
            runBlocking { HealthCheckDatabase.getInstance(RuntimeEnvironment.getApplication()).eventDao().insertEvent(EventEntity(0, System.currentTimeMillis())) }
            XMediatorSdk.initialize(testActivity(), "app-key", InitSettings(test = true, placementIds = setOf("p-1")), { results += it }, { results += it })
            val end = System.currentTimeMillis() + 15_000
            while (results.size < 2 && System.currentTimeMillis() < end) idleMain()

            Interstitial.create(testActivity(), "p-1", true).load()
            // Reuses the init wait's deadline, so both waits share one 15 s budget.
            while (backend.requests().none { it.path.endsWith("xmediator/waterfall") } && System.currentTimeMillis() < end) idleMain()
            val waterfall = backend.requests().first { it.path.endsWith("xmediator/waterfall") }
            val appStatus = JsonParser.parseString(waterfall.body).asJsonObject["app_status"].asJsonObject
            // One ANR and no crashes. The ?. turns a missing field into null, so an absent total
            // fails the comparison instead of throwing.
            assertEquals(appStatus.toString(), listOf(1, 0), listOf("anr_total", "crash_total").map { appStatus[it]?.asInt })
        } finally {
            // Reset in finally, because XMediatorToggles outlives this test.
            XMediatorToggles.setToggles(emptySet())
            backend.shutdown()
        }
    }
}
