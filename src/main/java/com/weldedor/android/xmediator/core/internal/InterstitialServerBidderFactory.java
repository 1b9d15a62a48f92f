/*
 * Gets the interstitial server-bidder adapter from a ServerBidderNetwork and returns the network's
 * Either result as is, without inspecting whether it succeeded or failed.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

public final class InterstitialServerBidderFactory implements ServerBidderAdapterFactory {

    @Override
    public Either createAdapter(ServerBidderNetwork serverBidderNetwork) {
        return serverBidderNetwork.createInterstitialServerBidderAdapter();
    }
}
