package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.handleRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class InitializationRepository(
    internal val api: InitializationApi,
    internal val remoteLogger: RemoteToggleStore,
    private val prebidPartnerRepository: IdListStore,
) {

    /** The init answer's client and server bidding partners, which each load bids with. */
    internal var biddingPartners: List<PartnerConfig> = emptyList()

    /** The init answer's auction timeout in ms: how long a load waits for a client bid. */
    internal var auctionTimeout: Long = 0

    /**
     * Keeps only partners in client or server bidding mode and stores their names as the id list.
     */
    internal fun sendBiddingPartners(initData: InitConfig) {
        prebidPartnerRepository.setIds(
            initData.partners
                .filter { it.mode == BiddingType.CLIENT_BIDDING || it.mode == BiddingType.SERVER_BIDDING }
                .also { biddingPartners = it; auctionTimeout = initData.auctionTimeout }
                .map { it.name },
        )
    }

    suspend fun initialize(request: InitializationRequest) = handleRequest {
        syncRemoteToggles(request)
    }

    internal fun logDebugMessage() {
        XMediatorLogger.debug(Category.initialization, TogglesLogMessage)
    }
}
