package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/** A network whose bid is run by the server; on the device it only supplies request params. */
interface ServerBidderNetwork : InitializableNetwork {
    /**
     * These factories do not suspend, unlike ClientBidderNetwork's; the suspending work is in
     * getServerParams.
     */
    fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter>

    fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter>

    fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter>
}
