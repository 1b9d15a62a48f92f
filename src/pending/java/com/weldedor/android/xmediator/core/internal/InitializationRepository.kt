package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.handleRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class InitializationRepository(
    private val api: BidApi,
    private val loggerRepository: RemoteToggleStore,
    private val prebidPartnerRepository: IdListStore,
) : InitializationApiClient {

    /**
     * Keeps only partners in client or server bidding mode and stores their names as the id list.
     */
    private fun sendBiddingPartners(initData: SessionEvent) {
        prebidPartnerRepository.setIds(
            initData.partners
                .filter { it.mode == BiddingType.CLIENT_BIDDING || it.mode == BiddingType.SERVER_BIDDING }
                .map { it.name },
        )
    }

    override suspend fun dispatch(request: InitializationRequest) = handleRequest {
        // Partners are stored only when sendInitialization returns a value. Toggle sync still runs
        // when it returns null.
        sendInitialization(request)?.let(::sendBiddingPartners)
        TogglesIntegrationApi.synchronizeToggle(api, loggerRepository)
    }

    private fun logDebugMessage() {
        XMediatorLogger.debug(Category.initialization, TogglesLogMessage.instance)
    }
}
