/*
 * Builds a server bidder adapter for a network and returns Either an adapter load error or the
 * adapter; the banner and video factories each call the matching network method.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

public interface ServerBidderAdapterFactory {
    Either<AdapterLoadError, ServerBidderAdapter> createAdapter(ServerBidderNetwork serverBidderNetwork);
}
