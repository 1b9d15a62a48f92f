package com.moloco.sdk.internal.publisher

/** A bid's extension values and its price, kept for the ad's event tracking. */
internal data class BidExtras(val extras: Map<String, String>, val bidPrice: Float?)
