/*
 * Converts mediation-layer prebid results into the prebid module's PrebidResults and hands them to
 * PrebidStatsFactory, which builds the returned property maps. Each public method runs the
 * conversion again, so calling both converts the same input twice.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.ads.prebid.PrebidStatsFactory
import com.drabenex.ads.prebid.domain.Bid
import com.drabenex.ads.prebid.domain.FailureBid
import com.drabenex.ads.prebid.domain.PrebidResults
import com.drabenex.ads.prebid.domain.SuccessBid
import com.drabenex.xads.mediation.MediationAPI

internal class PrebidParser(
    private val prebidStatsFactory: PrebidStatsFactory = PrebidStatsFactory()
) {

    fun parsePrebidProperties(mediationPrebidResults: MediationAPI.MediationPrebidResults): Map<String, Any> =
        prebidStatsFactory.buildPrebidProperties(mediationPrebidResults.toPrebidResults())

    fun parseCpmProperties(mediationPrebidResults: MediationAPI.MediationPrebidResults): Map<String, Any> =
        prebidStatsFactory.buildPrebidCpmProperties(mediationPrebidResults.toPrebidResults())

    /**
     * Bids keep their order, and totalElapsedTime and maxCpm pass through unchanged.
     */
    private fun MediationAPI.MediationPrebidResults.toPrebidResults(): PrebidResults =
        PrebidResults(
            bids = mediationBids.map { it.toBid() },
            totalElapsedTime = totalElapsedTime,
            maxCpm = maxCpm
        )

    /**
     * The when has no else branch, so a new MediationBid subtype needs a mapping here before this
     * compiles. A failure bid carries its timeout flag instead of a bid dictionary and cpm.
     */
    private fun MediationAPI.MediationBid.toBid(): Bid =
        when (this) {
            is MediationAPI.MediationBid.SuccessMediationBid -> SuccessBid(prebidderId, timeElapsed, bidDictionary, cpm)
            is MediationAPI.MediationBid.FailureMediationBid -> FailureBid(prebidderId, timeElapsed, timeout)
        }
}
