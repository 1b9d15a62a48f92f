/*
 * Forwards both calls to the Criteo singleton from Criteo.getInstance(), handing the SDK's Bid,
 * possibly null, to the callback unchanged.
 */
package com.drabenex.ads.prebidders.criteo

import com.criteo.publisher.Bid
import com.criteo.publisher.Criteo
import com.criteo.publisher.model.AdUnit

internal object AndroidCriteo : CriteoWrapper {

    override fun loadBid(adUnit: AdUnit, bidCallback: (Bid?) -> Unit) {
        Criteo.getInstance().loadBid(adUnit) {
            bidCallback.invoke(it)
        }
    }

    override fun enrichAdObjectWithBid(bidDictionary: HashMap<String, String>, bid: Bid?) {
        Criteo.getInstance().enrichAdObjectWithBid(bidDictionary, bid)
    }
}
