package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;

public final class VideoBidderFactory implements BidderAdapterFactory {
    @Override
    public Object createAdapter(ClientBidderNetwork bidderNetwork, BidSlot placement, ConsentConfiguration consentConfiguration, BidderAdapterCallback callback) {
        // Placement and consent are bundled into one BidderConfiguration; the video adapter is
        // chosen here and the callback passes through unchanged.
        return bidderNetwork.createVideoBidderAdapter(new BidderConfiguration(placement, consentConfiguration), callback);
    }
}
