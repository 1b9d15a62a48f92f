package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;

public interface BidderAdapterFactory {
    /**
     * Implementations pick the format-specific adapter, as VideoBidderFactory does for video.
     */
    Object createAdapter(ClientBidderNetwork clientBidderNetwork, BidSlot bidSlot, ConsentConfiguration consentConfiguration, BidderAdapterCallback callback);
}
