/*
 * Tests two paths into the Moloco SDK that bypass the mediation core's waterfall. The first
 * initializes the Moloco network adapter with a stub tracking endpoint, decodes the bid token from
 * its server bidder and checks its fields. It then waits for the single tracking init request. The
 * second builds a static native banner directly and loads it with a bid response whose markup
 * lists native assets. It checks that the banner loaded for its ad unit and holds a ComposeView
 * with content.
 */
package com.moloco.sdk

import android.app.Activity
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.moloco.XMediatorMolocoMediationNetwork
import com.moloco.sdk.internal.publisher.nativead.createStaticNativeBanner
import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.koin.modules.ConfigModule
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference

/** Own sandbox: the SDK starts Moloco (an init answer's partner) elsewhere, and Moloco keeps its first init endpoint. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.moloco.sdk.koin"])
class MolocoTest {

    @Test
    fun adapterGetsTheBidTokenFromTheBundledModuleAfterTrackedInit() = runBlocking {
        val backend = StubAdBackend()
        // Moloco fills the {{region}} placeholder itself, and the request must arrive with "us" in
        // its place.
        ConfigModule.initTrackingEndpoint = backend.start() + "moloco/{{region}}/tracking/init"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val network = XMediatorMolocoMediationNetwork()
        // app_key must come back in the token as ad_unit_id, and bid_mediation_name as the
        // mediation name.
        val params = mapOf("app_key" to "app-1", "bid_mediation_name" to "XMediator", "bid_mediation_version" to "2.29.0")

        assertEquals(Either.Success(Unit), network.initialize(params, activity.application, WeakReference(activity)))
        val bidder = (network.createBannerServerBidderAdapter() as Either.Success).value
        // The bid token is the buyer_uid server param.
        val serverParams = (bidder.getServerParams() as Either.Success).value.serverParams

        // The token is URL-safe Base64 of a JSON object.
        val token = JSONObject(String(Base64.decode(serverParams["buyer_uid"] as String, Base64.URL_SAFE)))
        assertEquals("app-1", token.getString("ad_unit_id"))
        assertEquals("XMediator", token.getJSONObject("mediation").getString("name"))
        assertEquals("unity", token.getJSONObject("device").getString("framework"))
        // Waits up to 50 × 100 ms, about five seconds, because the tracking request can arrive
        // after initialize returns.
        repeat(50) { if (backend.requests().isEmpty()) Thread.sleep(100) }
        // single requires exactly one request to have reached the stub.
        assertTrue(backend.requests().single().path.startsWith("/moloco/us/tracking/init?package_name="))
        backend.shutdown()
    }

    @Test
    fun staticNativeBannerBuildsItsViewFromTheMarkup() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Reports the app as being in the foreground.
        val foreground = object : AppLifecycleTracker { override val isInForeground = true }
        val banner = createStaticNativeBanner(activity, foreground, object : CustomUserEventBuilderService {}, "unit-n", false)
        activity.setContentView(banner)
        // Native markup holding a title, two images and one data asset, each under its own id.
        val adm = JSONObject().put("native", JSONObject().put("assets", JSONArray()
            .put(JSONObject().put("id", 4).put("title", JSONObject().put("text", "Quiz Night")))
            .put(JSONObject().put("id", 0).put("img", JSONObject().put("url", "file:///icon.png")))
            .put(JSONObject().put("id", 1).put("img", JSONObject().put("url", "file:///main.png")))
            .put(JSONObject().put("id", 8).put("data", JSONObject().put("value", "Install")))))
        // The markup goes as a string into seatbid[0].bid[0].adm, alongside a price of 1.5.
        val bidResponse = JSONObject().put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray()
            .put(JSONObject().put("adm", adm.toString()).put("price", 1.5)))))
        var loaded: MolocoAd? = null

        banner.load(bidResponse.toString(), object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) { loaded = molocoAd }
            // A load failure throws, so the test fails with the SDK's error text.
            override fun onAdLoadFailed(molocoAdError: MolocoAdError) = throw AssertionError(molocoAdError.toString())
        })
        // The load finishes on the main looper, so the looper is idled once before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("unit-n", loaded?.adUnitId)
        assertTrue(banner.isLoaded && banner.isViewShown.value)
        // The banner renders with Compose, so a ComposeView with content must exist somewhere in
        // its tree.
        assertNotNull(findComposeView(banner)?.content)
    }

    /**
     * Depth-first search for the first ComposeView in the view tree.
     */
    private fun findComposeView(view: View): ComposeView? = when (view) {
        is ComposeView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findComposeView(view.getChildAt(it)) }
        else -> null
    }
}
