package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork

/**
 * A server bidding partner whose network is started: its config, its network as a server bidder,
 * and how long the network took to start, in millis.
 */
internal class BidRequest(val config: PartnerConfig, val network: ServerBidderNetwork, val offset: Long)
