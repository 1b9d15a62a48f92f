package com.weldedor.android.xmediator.core.internal

/**
 * The server bidding log messages and [BidLoadScope] name the server bidding runner by this name.
 */
internal typealias ServerBiddingHandler = AdInstance
