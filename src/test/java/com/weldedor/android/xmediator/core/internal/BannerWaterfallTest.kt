package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.view.ViewGroup
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.runIdling
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference
import java.util.Collections
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BannerWaterfallTest {
    private val consent = ConsentState(ConsentInformation(hasUserConsent = true), CmpConsent(1, "tc", null, null), null)
    private val stats = object : NetworkStore {
        override val networks get() = emptyList<String>()
        override suspend fun fetchAdapter(network: String): Any? = null
        override fun removeNetwork(network: String) {}
        override fun saveConfig(config: StatsWaterfallResult) {}
        override fun setLastFetchTime(time: Long) {}
        override fun setExpiry(network: String, expiry: Long) {}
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
    fun aBannerInstanceOfTheWaterfallLoadsIntoTheContainerAndIsImpressedOnceShown() {
        val backend = StubAdBackend()
        val base = backend.start()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val waterfall = (runIdling { WaterfallConfigRepositoryImpl(coreApi(base, ConfigApi::class.java)).request(configRequest().copy(type = AdType.BANNER, bannerSize = Banner.Size.Phone)) }
                as Either.Success).value
            val provider = CachingNetworkWrapperProvider(AdapterLoader(),
                NetworkWrapperFactory(CoroutineDispatchers(), stats, consentRepository, SystemClock2(), xifa))
            val loader = InstanceLoader(uuid = "banner-1", cachingMediationNetworkWrapperProvider = provider,
                dispatchers = CoroutineDispatchers(), application = RuntimeEnvironment.getApplication(),
                activityWeakReference = WeakReference(activity), loadableFactory = BannerLoader(Banner.Size.Phone),
                timeProvider = SystemClock2())
            val results = mutableListOf<InstanceLoadResult>()
            val listener = object : WaterfallLoadListener {
                override fun onLoaded(result: InstanceLoadResult.Success) { results += result }
                override fun onLoadFailed(result: InstanceLoadResult.Failure) { results += result }
                override fun onSoftTimeout(result: InstanceLoadResult.Failure) { results += result }
            }
            runIdling { loader.startLoad(waterfall.instances.first(), listener) }

            val ad = (results.single() as InstanceLoadResult.Success).loadable as TrackedBannerAdapter
            val container = BannerContainer(activity, Banner.Size.Phone)
            container.attachView(ad.view!!)
            activity.setContentView(container.getView())
            waitFor(200)

            val slot = container.getView()!!.getChildAt(0) as ViewGroup
            val density = activity.resources.displayMetrics.density
            assertEquals((320 * density).toInt() to (50 * density).toInt(), slot.width to slot.height)
            assertTrue(slot.getChildAt(0) === ad.view)

            val process = TestProcess().apply { registry.currentState = Lifecycle.State.RESUMED }
            val impressions = Collections.synchronizedList(mutableListOf<AdViewError>())
            PlacementTracker(CoroutineDispatchers(), scope, container.getAdapter()!!, ViewabilityConfiguration.DEFAULT, "banner-1", process.visibility)
                .setListener { impressions += it }
            waitFor(4000) { impressions.isNotEmpty() }
            assertEquals(listOf<AdViewError>(AdViewError.Empty.INSTANCE), impressions.toList())
        } finally {
            scope.cancel()
            backend.shutdown()
        }
    }
}
