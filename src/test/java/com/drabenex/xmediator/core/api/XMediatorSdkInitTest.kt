package com.drabenex.xmediator.core.api

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.idleMain
import com.drabenex.xmediator.mediation.testActivity
import com.weldedor.android.xmediator.core.internal.InitializeFlow
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the SDK as XMediatorMediatorV2.init does, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class XMediatorSdkInitTest {
    private val results = CopyOnWriteArrayList<Any>()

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
            assertEquals(
                listOf(InitResult.Success, MediationResult(listOf(NetworkInitResult.Success("RichAudience"), NetworkInitResult.Success("Moloco")))),
                results.toList()
            )

            // An error answer: onComplete gets the failure and no mediation result follows.
            results.clear()
            backend.answer("xmediator/init", 500)
            initialize(InitializeFlow(), 1)
            Thread.sleep(300)
            idleMain()
            assertEquals(listOf<Any>(InitResult.Error.RequestFailed), results.toList())
        } finally {
            backend.shutdown()
        }
    }
}
