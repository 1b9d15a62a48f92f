package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;

/**
 * Always produces an interstitial bidder adapter from the given network.
 */
public final class PrebidInterstitialFactory implements BidderAdapterFactory {
    @Override
    public final Object createAdapter(ClientBidderNetwork network, BidSlot bidSlot, ConsentConfiguration consentConfiguration, BannerBidderContinuation continuation) {
        // A new BidderConfiguration is built per call. The suspend-style result comes straight
        // from the network.
        return network.createInterstitialBidderAdapter(new BidderConfiguration(bidSlot, consentConfiguration), continuation);
    }
}
