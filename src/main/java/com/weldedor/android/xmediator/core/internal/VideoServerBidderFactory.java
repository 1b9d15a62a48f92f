/*
 * Picks the video variant of a server bidder: createAdapter returns the network's video server
 * bidder result, an Either of error or adapter, unchanged.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

public final class VideoServerBidderFactory implements ServerBidderAdapterFactory {
    @Override
    public Either createAdapter(ServerBidderNetwork bidderAdapter) {
        return bidderAdapter.createVideoServerBidderAdapter();
    }
}
