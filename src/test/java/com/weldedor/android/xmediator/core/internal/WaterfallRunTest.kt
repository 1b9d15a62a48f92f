/*
 * Runs waterfalls through the adapter loading path without a PlacementLoader. Two tests fetch the
 * backend's two-instance waterfall and run it with real adapter loaders and StandInAppLovin. A
 * third drives WaterfallState by hand to check how a late success of a timed-out instance is
 * recorded. The network, consent and xifa stores come from WaterfallTestStores.
 */
package com.weldedor.android.xmediator.core.internal

import com.applovin.sdk.StandInAppLovin
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.runIdling
import com.drabenex.xmediator.mediation.testActivity
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
internal class WaterfallRunTest : WaterfallTestStores() {
    /** The fetched waterfall run as the locator's ad loader wires it: AdapterLoaderProvider over AdapterLoaderFactory. */
    private fun runFetchedWaterfall(): WaterfallInstancesResult {
        // The waterfall is fetched first and then run. The return value is computed before finally
        // runs, so the backend shuts down only after the run has finished.
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            val waterfall = (runIdling { WaterfallConfigRepositoryImpl(coreApi(base, ConfigApi::class.java)).request(configRequest()) }
                as Either.Success).value
            val provider = CachingNetworkWrapperProvider(AdapterLoader(),
                NetworkWrapperFactory(CoroutineDispatchers(), stats, consentRepository, SystemTimeProvider(), xifa))
            val factory = AdapterLoaderFactory("ad-1", RuntimeEnvironment.getApplication(), WeakReference(testActivity()),
                AdType.INTERSTITIAL, null, CoroutineDispatchers(), provider)
            val run = AdapterLoaderProvider(SystemTimeProvider(), factory, "ad-1").create()
            return runIdling { run.startWaterfall(waterfall, waterfall.instances, null) }
        } finally {
            backend.shutdown()
        }
    }

    @Test
    fun aFailedInstanceGivesWayToTheNextWhichWins() {
        StandInAppLovin.failNextLoad()

        val result = runFetchedWaterfall()

        // Destructuring takes the first two entries, al-1's state and al-2's state.
        val (failed, loaded) = result.internalInstancesResult
        assertEquals("al-1", failed.information.id)
        // The failure carries adapter code 204 from the failed load.
        assertEquals(204, ((failed as InstanceState.FailureState).error as InstanceError.LoadFailed).adapterCode)
        assertEquals("al-2", (loaded as InstanceState.SuccessState).information.id)
        assertEquals(loaded, result.instanceSuccess)
        assertEquals("al-2", result.instanceSuccessConfiguration!!.id)
        assertTrue(result.loadable is InterstitialAdapter)
    }

    @Test
    fun whenEveryInstanceFailsTheRunEndsWithoutAWinner() {
        StandInAppLovin.failNextLoad()
        StandInAppLovin.failNextLoad()

        val result = runFetchedWaterfall()

        assertEquals(listOf("al-1", "al-2"), result.internalInstancesResult.map { it.information.id })
        assertTrue(result.internalInstancesResult.all { it is InstanceState.FailureState })
        // With no winner, loadable is null as well.
        assertTrue(!result.hasInstanceSuccess())
        assertNull(result.loadable)
    }

    @Test
    fun aLateSuccessOfATimedOutInstanceWinsAndTheLoadInFlightIsSkipped() {
        val first = instance("i-1")
        val second = instance("i-2")
        // There are two instances, i-1 and i-2, and the state starts from an empty list.
        val waterfall = Waterfall("w", "l", listOf(first, second), null, 0, 0, AutoRefreshConfig.Disabled, null)
        val state = WaterfallState(waterfall, mutableListOf())
        // This Loadable does nothing; the test only checks that this same object ends up as the
        // result's loadable.
        val adapter = object : Loadable {
            override var loadListener: LoadableListener? = null
            override fun load() {}
            override fun destroy() {}
        }

        // i-1 timed out (soft) after 500 ms; i-2 started at 1000 and is still loading when i-1 answers at 1400
        state.onFailure(WaterfallOutcome.LoadFailure(ElapsedTime(500), AdapterLoadError.Timeout, first))
        // i-2 is marked as the load in flight, started at time 1000.
        state.pendingLoad.set(InstanceReference(second, 1000))
        // i-1's success arrives at time 1400 with 900 ms elapsed.
        state.onSuccess(WaterfallOutcome.LoadSuccess(ElapsedTime(900), adapter, AdapterLoadInfo("cr"), first), 1400)

        val result = state.buildResult()
        val (won, skipped) = result.internalInstancesResult
        // i-1 turns from failure into success but keeps the 500 ms recorded at its timeout, not
        // the 900 ms reported with the success.
        assertEquals(InstanceState.SuccessState(first.toSimpleConfiguration(), ElapsedTime(500).asDuration(), AdapterLoadInfo("cr")), won)
        // i-2 is closed as skipped with 400 ms, which is the 1400 arrival minus its 1000 start.
        assertEquals(InstanceState.FailureState(second.toSimpleConfiguration(), ElapsedTime(400).asDuration(),
            InstanceError.Skipped("previous_instance_loaded")), skipped)
        // The in-flight marker is cleared once i-2 is skipped.
        assertNull(state.pendingLoad.get())
        assertEquals(adapter, result.loadable)
    }

    /**
     * Builds a mediation-mode record with the given id, network Net, no params and a 500 ms
     * duration; every other field is the same for both instances.
     */
    private fun instance(id: String) = RecordEntity(id, "Net", "com.example.Net", emptyMap(), 1f,
        ElapsedTime(500).asDuration(), 0, null, BiddingType.MEDIATION, null)
}
