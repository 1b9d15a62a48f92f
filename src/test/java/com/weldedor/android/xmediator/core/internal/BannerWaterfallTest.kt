/*
 * Robolectric test that runs a banner waterfall end to end against a StubAdBackend. It fetches the
 * waterfall config, loads the winner through the adapter loader chain, places the winner's view in
 * a BannerContainer, and tracks the impression with BannerImpressionTracker. The coroutine scope
 * and the backend are released in finally, so a failed assertion still stops them.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.mediation.runIdling
import java.lang.ref.WeakReference
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
internal class BannerWaterfallTest : WaterfallTestStores() {
    @Test
    fun theBannerWaterfallWinnerFillsTheContainerAndIsImpressedOnceShown() {
        val backend = StubAdBackend()
        val base = backend.start()
        // SupervisorJob keeps one failed child coroutine from cancelling the rest of the scope
        // that the tracker is given.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val request = configRequest().copy(type = AdType.BANNER, bannerSize = Banner.Size.Phone)
            // The cast throws ClassCastException when the config request does not succeed.
            val waterfall = (runIdling { WaterfallConfigRepositoryImpl(coreApi(base, ConfigApi::class.java)).request(request) }
                as Either.Success).value
            val provider = CachingNetworkWrapperProvider(AdapterLoader(),
                NetworkWrapperFactory(CoroutineDispatchers(), stats, consentRepository, SystemTimeProvider(), xifa))
            val factory = AdapterLoaderFactory("banner-1", RuntimeEnvironment.getApplication(), WeakReference(activity),
                AdType.BANNER, Banner.Size.Phone, CoroutineDispatchers(), provider)
            // The same id, banner-1, is used for the factory, the loader provider and the tracker.
            val run = runIdling { AdapterLoaderProvider(SystemTimeProvider(), factory, "banner-1").create().startWaterfall(waterfall, waterfall.instances, null) }

            // The waterfall's winner has to be a banner adapter that exposes a view.
            val ad = run.loadable as TrackedBannerAdapter
            val container = BannerContainer(activity, Banner.Size.Phone)
            container.attachView(ad.view!!)
            activity.setContentView(container.getView())
            // Leaves 200 ms for layout before any sizes are read.
            waitFor(200)
            val slot = container.getView()!!.getChildAt(0) as ViewGroup
            val density = activity.resources.displayMetrics.density
            // The slot has the phone banner size in pixels, 320x50 dips times the density; at
            // density 2 that is 640x100.
            assertEquals((320 * density).toInt() to (50 * density).toInt(), slot.width to slot.height)
            // Identity check: the container puts the ad's own view into the slot.
            assertTrue(slot.getChildAt(0) === ad.view)

            // the load result as the placement loader builds it from the run
            val loadResult = LoadResult2(waterfall.id, run.internalInstancesResult, emptyList(), waterfall.lifecycleId,
                emptyMap(), emptyMap(), CustomProperties(), null, AdConfiguration(RefreshDelay.NoDelay.INSTANCE, null),
                null, LoadStrategy.BASIC, LoadStrategy.FAST)
            val shows = Collections.synchronizedList(mutableListOf<String>())
            val showCallback = object : ShowCallback {
                override fun onShowing() { shows += "showing" }
                override fun onImpression() { shows += "impression" }
                override fun onShowError(error: ShowError) { shows += "error $error" }
                override fun onClicked() { shows += "clicked" }
            }
            val impressions = Collections.synchronizedList(mutableListOf<ImpressionData>())
            // The process is marked RESUMED before tracking starts, and the tracker reads its
            // visibility.
            val process = TestProcess().apply { registry.currentState = Lifecycle.State.RESUMED }
            BannerImpressionTracker(CoroutineDispatchers(), scope, "p-1", LoadableHolder(ad, loadResult), showCallback,
                "banner-1", AdTypeLogger("banner", "banner-1"), process.visibility)
                .startTracking(container.getAdapter()!!) { impressions += it }

            // Waits for the first impression and then 300 ms more, so a duplicate showing or
            // impression would already be in the lists when they are compared.
            waitFor(4000) { impressions.isNotEmpty() }
            waitFor(300)
            assertEquals(listOf("showing", "impression"), shows.toList())
            // The impression names placement p-1 and the expected mediation network.
            assertEquals(listOf("p-1" to "XMediatorAppLovinMediationNetwork"), impressions.map { it.placementId to it.networkName })
        } finally {
            // Cancelling the scope stops the tracker's coroutines.
            scope.cancel()
            backend.shutdown()
        }
    }
}
