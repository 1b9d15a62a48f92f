/*
 * Bundles everything one bid request needs: app, device and user details, the bid slot, the bids
 * to send, regulations, the RaeContext and a request id. Being a data class, it compares by value
 * and copy can change single fields.
 */
package com.drabenex.xmediator.mediation.richaudience.domain

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Bid
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Device
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Regulations
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.User

data class Request(
    val app: App,
    val device: Device,
    val user: User,
    val bidSlot: BidSlot,
    val bids: List<Bid>,
    val regulations: Regulations,
    val raeContext: RaeContext,
    val bidRequestId : String,
)
