/*
 * Abstracts the two Criteo SDK calls CriteoPrebidder makes: loading a bid and then copying it into
 * a string map.
 */
package com.drabenex.ads.prebidders.criteo

import com.criteo.publisher.Bid
import com.criteo.publisher.model.AdUnit

interface CriteoWrapper {
    fun loadBid(adUnit: AdUnit, bidCallback: (Bid?) -> Unit)
    fun enrichAdObjectWithBid(bidDictionary: HashMap<String, String>, bid: Bid?)
}
