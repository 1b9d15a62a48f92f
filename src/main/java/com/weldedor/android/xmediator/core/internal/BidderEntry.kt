package com.weldedor.android.xmediator.core.internal

/** A bidding partner as the client bidding handler takes it: its config and its time offset in ms. */
internal class BidderEntry(val config: PartnerConfig, val offset: Long)
