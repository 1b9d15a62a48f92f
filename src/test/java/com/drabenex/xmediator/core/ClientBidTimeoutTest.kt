/*
 * Checks how ClientBiddingHandler reports a client bidder that never answers. SilentBidderNetwork
 * says it is initialized and, for every ad type, hands back an adapter whose getBids suspends
 * until cancelled, so the load can only end at the handler's 200 ms auction timeout. The partner
 * names the network by class name and goes through CachingNetworkWrapperProvider and
 * NetworkWrapperFactory, and the handler loads its single BidderEntry under runIdling. The result
 * must be a Timeout error whose latency adds the entry's 50 ms offset to the timeout, and it must
 * keep the partner id and its bid slot.
 */
package com.drabenex.xmediator.core

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.runIdling
import com.drabenex.xmediator.mediation.testActivity
import com.weldedor.android.xmediator.core.internal.AdapterLoader
import com.weldedor.android.xmediator.core.internal.BidderEntry
import com.weldedor.android.xmediator.core.internal.BiddingType
import com.weldedor.android.xmediator.core.internal.CachingNetworkWrapperProvider
import com.weldedor.android.xmediator.core.internal.ClientBiddingHandler
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.internal.ElapsedTime
import com.weldedor.android.xmediator.core.internal.NetworkWrapperFactory
import com.weldedor.android.xmediator.core.internal.PartnerConfig
import com.weldedor.android.xmediator.core.internal.PrebidInterstitialFactory
import com.weldedor.android.xmediator.core.internal.SystemTimeProvider
import com.weldedor.android.xmediator.core.internal.WaterfallTestStores
import java.lang.ref.WeakReference
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A bidder that never answers ends at the auction timeout, its latency counted from its offset. */
@RunWith(RobolectricTestRunner::class)
internal class ClientBidTimeoutTest : WaterfallTestStores() {
    class SilentBidderNetwork : ClientBidderNetwork {
        /**
         * One success value shared by all three ad types; awaitCancellation suspends until the
         * coroutine is cancelled, which in this test only the auction timeout does.
         */
        private val silent = success(object : BidderAdapter { override suspend fun getBids() = awaitCancellation() })
        override suspend fun isInitialized(params: Map<String, Any?>, applicationContext: Context) = success(true)
        override suspend fun initialize(params: Map<String, Any?>, applicationContext: Context, activity: WeakReference<Activity>) = success(Unit)
        override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration) = silent
        override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration) = silent
        override suspend fun createVideoBidderAdapter(config: BidderConfiguration) = silent
    }

    @Test
    fun aBidThatDoesNotAnswerWithinTheAuctionTimeoutIsATimeout() {
        val slot = BidSlot(AdType.INTERSTITIAL, "silent-bid", null, null, instanceId = "i-1")
        // Names SilentBidderNetwork by its class name and maps placement p-1 to the single slot;
        // CLIENT_BIDDING marks the partner as a client bidder.
        val partner = PartnerConfig("silent", "Silent", SilentBidderNetwork::class.java.name, emptyMap(),
            mapOf("p-1" to listOf(slot)), 0, false, BiddingType.CLIENT_BIDDING)
        val provider = CachingNetworkWrapperProvider(AdapterLoader(),
            NetworkWrapperFactory(CoroutineDispatchers(), stats, consentRepository, SystemTimeProvider(), xifa))
        // The last argument, 200, is the auction timeout in milliseconds that the silent bidder
        // runs into.
        val handler = ClientBiddingHandler("p-1", provider, PrebidInterstitialFactory(), consentRepository, SystemTimeProvider(),
            RuntimeEnvironment.getApplication(), WeakReference(testActivity()), "ad-1", 200)

        // 50 is the entry's offset; single() also asserts that one entry yields exactly one
        // result.
        val result = runIdling { handler.loadAll(arrayListOf(BidderEntry(partner, 50))) }.single()

        assertEquals(Either.Error(InstanceError.Timeout), result.value)
        // Worked number: offset 50 plus timeout 200 gives a latency of 250.
        assertEquals(ElapsedTime(250), result.latency)
        // The timed-out result still names its partner and slot, so it can be traced back to the
        // bid's instance.
        assertEquals("silent" to slot, result.configuration.bidderId to result.configuration.bidSlot)
    }
}
