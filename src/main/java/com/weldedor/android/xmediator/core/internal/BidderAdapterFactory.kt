/*
 * Declares how the adapter of a client bidder network is created for one bid slot under the given
 * consent. The call suspends and returns either a load error or the adapter.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork

interface BidderAdapterFactory {
    suspend fun createAdapter(clientBidderNetwork: ClientBidderNetwork, bidSlot: BidSlot, consentConfiguration: ConsentConfiguration): Either<AdapterLoadError, BidderAdapter>
}
