/*
 * Fetches a waterfall from StubAdBackend through WaterfallConfigRepositoryImpl. It then loads each
 * instance with an interstitial InstanceLoader, whose adapters come from
 * CachingNetworkWrapperProvider by class name. The listener appends every outcome to results. One
 * armed failure makes the first instance fail while the second loads.
 */
package com.weldedor.android.xmediator.core.internal

import com.applovin.sdk.StandInAppLovin
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.runIdling
import com.drabenex.xmediator.mediation.testActivity
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
internal class InstanceLoaderTest : WaterfallTestStores() {
    @Test
    fun theFetchedInstancesAreCreatedByClassNameAndLoadedAFailureReportedAsSuch() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            val waterfall = (runIdling { WaterfallConfigRepositoryImpl(coreApi(base, ConfigApi::class.java)).request(configRequest()) }
                as Either.Success).value
            val provider = CachingNetworkWrapperProvider(AdapterLoader(),
                NetworkWrapperFactory(CoroutineDispatchers(), stats, consentRepository, SystemTimeProvider(), xifa))
            val loader = InstanceLoader(uuid = "ad-1", cachingMediationNetworkWrapperProvider = provider,
                dispatchers = CoroutineDispatchers(), application = RuntimeEnvironment.getApplication(),
                activityWeakReference = WeakReference(testActivity()), loadableFactory = InterstitialLoader(),
                timeProvider = SystemTimeProvider())
            val results = mutableListOf<WaterfallOutcome>()
            // onFailure and onInstanceFailure both append, so a failure is counted whichever of
            // the two reports it.
            val listener = object : WaterfallCallback {
                override fun onSuccess(success: WaterfallOutcome.LoadSuccess) { results += success }
                override fun onFailure(failure: WaterfallOutcome.LoadFailure) { results += failure }
                override fun onInstanceFailure(failure: WaterfallOutcome.LoadFailure) { results += failure }
            }

            // Armed before the loop, so the test expects only the first load started, al-1, to
            // fail, and al-2 to load normally.
            StandInAppLovin.failNextLoad()
            // Loads run one after another, each in its own runIdling call, so results follows
            // waterfall order.
            waterfall.instances.forEach { runIdling { loader.startLoad(it, listener) } }

            // Any outcome other than LoadSuccess or LoadFailure would throw in the cast and fail
            // the test.
            assertEquals(listOf("al-1", "al-2"), results.map { (it as? WaterfallOutcome.LoadSuccess)?.config?.id ?: (it as WaterfallOutcome.LoadFailure).config.id })
            // the stand-in's no fill
            assertEquals(204, ((results[0] as WaterfallOutcome.LoadFailure).adapterLoadError as AdapterLoadError.RequestFailed).adapterCode)
            val loaded = results[1] as WaterfallOutcome.LoadSuccess
            assertTrue(loaded.adapter is InterstitialAdapter)
        } finally {
            backend.shutdown()
        }
    }
}
