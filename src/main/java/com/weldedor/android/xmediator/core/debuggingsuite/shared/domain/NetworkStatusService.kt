/*
 * Gets the statuses of the partners stored by the last successful init.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.weldedor.android.xmediator.core.debuggingsuite.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.withContext

/** The status of each network the init answer named. */
internal class NetworkStatusService(
    private val networkRepository: InMemoryNetworkRepository,
    private val networkStatusMapper: NetworkStatusMapperService,
    private val coroutineDispatchers: CoroutineDispatchers,
) {
    /**
     * Maps on the IO dispatcher; before a successful init the stored list is empty, so the mapper
     * gets no partners.
     */
    suspend fun getNetworksStatus(): List<NetworkStatus> = withContext(coroutineDispatchers.getIoDispatcher()) {
        networkStatusMapper.map(networkRepository.getPartners())
    }
}
