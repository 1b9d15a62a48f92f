/*
 * Builds a video bidder adapter. It packs the bid slot and consent configuration into a new
 * BidderConfiguration and passes that, with the continuation, to the client bidder network's video
 * method. The call's result, an Either of load error or bidder adapter, is returned unchanged.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;
import kotlin.coroutines.Continuation;

public final class VideoBidderFactory implements BidderAdapterFactory {
    @Override
    public Object createAdapter(ClientBidderNetwork bidderNetwork, BidSlot placement, ConsentConfiguration consentConfiguration, Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> callback) {
        // A fresh configuration is built on every call, so nothing carries over between calls.
        return bidderNetwork.createVideoBidderAdapter(new BidderConfiguration(placement, consentConfiguration), callback);
    }
}
