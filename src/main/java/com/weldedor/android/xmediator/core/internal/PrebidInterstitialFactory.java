/*
 * Builds an interstitial bidder adapter for a client bidder network, bundling the bid slot and
 * consent settings into one BidderConfiguration.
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

public final class PrebidInterstitialFactory implements BidderAdapterFactory {
    @Override
    public final Object createAdapter(ClientBidderNetwork network, BidSlot bidSlot, ConsentConfiguration consentConfiguration, Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) {
        // Hands the continuation straight to the network, so the suspend result, an adapter or an
        // AdapterLoadError, is whatever the network produces.
        return network.createInterstitialBidderAdapter(new BidderConfiguration(bidSlot, consentConfiguration), continuation);
    }
}
