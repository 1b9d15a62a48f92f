/*
 * Drives interstitial and rewarded ads end to end after an SDK start against StubAdBackend.
 * showAndClose shows an ad, waits for showed, dismisses the latest dialog and waits for dismissed,
 * so each ad has closed before the next step begins. Each load is preceded by failNextLoad, so the
 * waterfall's first instance fails and the second fills. A final load with two failures must end
 * in NoFill alone.
 */
package com.drabenex.xmediator.core.api

import android.app.Dialog
import com.applovin.sdk.StandInAppLovin
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.AdEvents
import com.drabenex.xmediator.mediation.idleMain
import com.drabenex.xmediator.mediation.testActivity
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Interstitial and rewarded created as xads does, after XMediatorSdk.initialize, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdTest {
    /**
     * AdEvents records listener calls as strings in events, and the assertions match them by
     * prefix.
     */
    private val listener = AdEvents()
    private val events = listener.events

    private fun showAndClose(show: () -> Unit) {
        show()
        listener.awaitEvent("showed")
        (ShadowDialog.getLatestDialog() as Dialog).dismiss()
        listener.awaitEvent("dismissed")
    }

    @Test
    fun firstInstanceFailsSecondLoadsThenShowsAndClosesAndANoFillFails() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            HostSupplier.setHosts(base, base)
            val done = CopyOnWriteArrayList<Any>()
            XMediatorSdk.initialize(
                context = testActivity(),
                appKey = "app-key",
                initSettings = InitSettings(test = true, placementIds = setOf("p-1"), userProperties = UserProperties(userId = "u-7")),
                onComplete = { done += it },
                onMediationInit = { done += it },
            )
            val end = System.currentTimeMillis() + 15_000
            // Turns the main looper until both init callbacks have arrived, for up to 15 s.
            while (done.size < 2 && System.currentTimeMillis() < end) idleMain()

            StandInAppLovin.failNextLoad()
            val interstitial = Interstitial.create(testActivity(), "p-1", true)
            interstitial.setListener(listener)
            interstitial.load()
            listener.awaitEvent("loaded")
            // The loaded event lists each instance's outcome in order: the forced failure, then
            // the success.
            assertEquals("loaded:[Failure, Success]", events.single { it.startsWith("loaded") })
            assertTrue(interstitial.isReady())
            showAndClose { interstitial.show(testActivity()) }

            StandInAppLovin.failNextLoad()
            val rewarded = Rewarded.create(testActivity(), "p-1", true)
            rewarded.setListener(listener)
            rewarded.load()
            events.clear()
            listener.awaitEvent("loaded")
            showAndClose { rewarded.show(testActivity()) }
            assertTrue(events.containsAll(listOf("showed", "reward", "dismissed")))
            assertTrue(events.any { it.startsWith("impression") })

            // The tracking requests go out asynchronously. The pause and a looper turn let them
            // reach the backend before its log is read.
            Thread.sleep(500)
            idleMain()
            // Keeps only the part of each path after xmediator/waterfall/, so it can be compared
            // with matched-request, impression and closed directly.
            val posted = backend.requests().map { it.path.substringAfterLast("xmediator/waterfall/") }
            assertTrue(posted.containsAll(listOf("matched-request", "impression", "closed")))

            StandInAppLovin.failNextLoad()
            StandInAppLovin.failNextLoad()
            events.clear()
            Interstitial.create(testActivity(), "p-1", true).apply { setListener(listener); load() }
            listener.awaitEvent("failed")
            // Exactly one event is expected, the NoFill failure, with no loaded, showed or
            // impression events.
            assertEquals(listOf("failed:${LoadError.NoFill}"), events.toList())
        } finally {
            backend.shutdown()
        }
    }
}
