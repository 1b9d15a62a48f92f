/*
 * Caches the statuses for the last partner list only: on a miss it runs the wrapped mapper,
 * appends each provider's extra statuses, and stores the result with that list. Every call runs on
 * the IO dispatcher under one mutex, so two callers never map at the same time.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.internal.PartnerConfig
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Maps the partners once (plus the providers' extra networks) and keeps the answer for that list. */
internal class CacheNetworkStatusMapperService(
    private val mapper: NetworkStatusMapperService,
    private val providers: List<NetworkStatusProvider>,
    private val coroutineDispatchers: CoroutineDispatchers,
) : NetworkStatusMapperService {
    private val mutex = Mutex()
    private var cached: Pair<List<PartnerConfig>, List<NetworkStatus>>? = null

    override suspend fun map(partnerConfigs: List<PartnerConfig>): List<NetworkStatus> =
        withContext(coroutineDispatchers.getIoDispatcher()) {
            mutex.withLock {
                // The lists are compared by each element's equals, in order. Asking for [A, B]
                // after [A, B] reuses the entry, while [B, A] maps again and replaces the single
                // entry.
                cached?.takeIf { it.first == partnerConfigs }?.second
                    ?: (mapper.map(partnerConfigs) + providers.flatMap { it.provideFor(partnerConfigs) })
                        .also { cached = partnerConfigs to it }
            }
        }
}
