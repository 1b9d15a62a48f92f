/*
 * Groups a partner's bid slots with its client bidder network and an init time in one value.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork

internal data class ClientBidSlotWrapper(val bidSlot: List<BidSlot>, val partner: PartnerConfig, val bidderNetwork: ClientBidderNetwork, val initTime: Long)
