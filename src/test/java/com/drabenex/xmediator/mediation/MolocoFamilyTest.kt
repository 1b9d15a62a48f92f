/*
 * Runs the whole SDK against a StubAdBackend. Both backend hosts point at the stub, and the SDK
 * initializes before a banner, an interstitial and a rewarded ad load for Moloco placements. For
 * each ad the test checks the rendered text and the prebid carried by the waterfall request. The
 * banner renders in the content view, while full-screen ads are read from the latest dialog and
 * closed by dismissing it. A last load with an empty bid request URL must send an error and empty
 * params in the prebid. The backend shuts down in finally, so a failed assertion does not leave it
 * running.
 */
package com.drabenex.xmediator.mediation

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.utils.HostSupplier
import com.moloco.sdk.publisher.Moloco
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Moloco through the mediation core: the init answer names it as a server bidding partner, each
 * load sends its bid token as a prebid, and the Moloco placement's waterfall carries the markup its
 * adapters load. Own sandbox: the SDK keeps its first backend host for the process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drabenex.xmediator.mediation.moloco"])
class MolocoFamilyTest {
    /**
     * One recorder collects the events of init, the banner and both full-screen ads;
     * loadShowAndClose clears it between ads.
     */
    private val listener = AdEvents()
    private val events = listener.events

    /** The prebids of the last waterfall request for [placementId]. */
    private fun StubAdBackend.prebids(placementId: String) = requests()
        .filter { it.path.endsWith("xmediator/waterfall") && it.body.contains("\"$placementId\"") }
        .last().let { JSONObject(it.body).getJSONArray("prebids").getJSONObject(0) }

    /**
     * Depth-first search that returns the first TextView text it finds, so "Moloco" must be the
     * first text in the tree.
     */
    private fun text(view: View): String? = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { text(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun bannerInterstitialAndRewardedLoadMolocoMarkupAfterItsServerPrebid() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            // Set before initialize so that both init and waterfall requests reach the stub.
            HostSupplier.setHosts(base, base)
            val activity = testActivity()
            // The first callback records "init" and the second "mediation"; no ad is loaded until
            // "mediation" arrives.
            XMediatorSdk.initialize(activity, "app-key", InitSettings(test = true),
                { events += "init" }, { events += "mediation" })
            listener.awaitEvent("mediation")

            val banner = Banner.create(activity, "moloco-banner", Banner.Size.Phone, true)
            banner.listener = listener
            activity.setContentView(banner.view)
            banner.load()
            // The banner is awaited on "networkImpression", which a wait for "impression" would
            // not match.
            listener.awaitEvent("networkImpression")
            assertEquals("Moloco", text(banner.view))
            val prebid = backend.prebids("moloco-banner")
            assertEquals("moloco", prebid.getString("id"))
            // The bid token only has to be non-blank here; MolocoTest decodes its fields.
            assertTrue(prebid.getJSONObject("params").getString("buyer_uid").isNotBlank())
            // The prebid must carry the bid request URL that Moloco reports at that moment.
            assertEquals(Moloco.bidRequestUrl, prebid.getJSONObject("params").getString("bid_request_url"))
            banner.destroy()

            // load returns the show action, so each ad type can be created, given the listener and
            // loaded in one lambda. The events list is cleared first so the waits see only this
            // ad's callbacks.
            fun loadShowAndClose(load: () -> () -> Unit) {
                events.clear()
                val show = load()
                listener.awaitEvent("loaded")
                show()
                // The impression names the network by its class simple name.
                listener.awaitEvent("impression:XMediatorMolocoMediationNetwork")
                assertEquals("Moloco", text(ShadowDialog.getLatestDialog().window!!.decorView))
                (ShadowDialog.getLatestDialog() as Dialog).dismiss()
                listener.awaitEvent("dismissed")
            }
            loadShowAndClose { Interstitial.create(activity, "moloco-interstitial", true).run { setListener(listener); load(); { show(activity) } } }
            loadShowAndClose { Rewarded.create(activity, "moloco-rewarded", true).run { setListener(listener); load(); { show(activity) } } }
            // The list was cleared before the rewarded ad, so these events come from that ad.
            assertTrue(events.containsAll(listOf("showed", "reward")))
            assertTrue(backend.prebids("moloco-rewarded").getJSONObject("params").has("buyer_uid"))

            // a bidder that can't give its params sends the error in place of them
            Moloco.bidRequestUrl = ""
            // Counts waterfall requests for the interstitial placement so the loop below can wait
            // for a new one.
            val asked = { backend.requests().count { it.path.endsWith("xmediator/waterfall") && it.body.contains("\"moloco-interstitial\"") } }
            val before = asked()
            // No listener is set, since the test only waits for the request to reach the backend.
            Interstitial.create(activity, "moloco-interstitial", true).load()
            val end = System.currentTimeMillis() + 15_000
            while (asked() == before && System.currentTimeMillis() < end) idleMain()
            val failed = backend.prebids("moloco-interstitial")
            // On failure, params is an empty object and error holds a non-blank message.
            assertEquals(0, failed.getJSONObject("params").length())
            assertTrue(failed.getString("error").isNotBlank())
        } finally {
            backend.shutdown()
        }
    }
}
