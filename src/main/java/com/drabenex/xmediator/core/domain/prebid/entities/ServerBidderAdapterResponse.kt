/*
 * Request params a network supplies for a server-side bid.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

data class ServerBidderAdapterResponse(val serverParams: Map<String, Any?>)
