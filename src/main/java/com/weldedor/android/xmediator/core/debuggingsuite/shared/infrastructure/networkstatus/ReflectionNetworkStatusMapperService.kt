/*
 * Maps each partner config to one status, keeping the input order, on the IO dispatcher. A partner
 * whose adapter class loads by name becomes Successful, with its version taken from the adapter
 * versions map; otherwise it becomes MissingAdapter. The map is read once per call and shared by
 * all partners.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.internal.AdapterVersions
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.internal.PartnerConfig
import kotlinx.coroutines.withContext

/** A partner's adapter is present when its class name loads; its version comes from the manifest. */
internal class ReflectionNetworkStatusMapperService(
    private val adapterVersions: AdapterVersions,
    private val coroutineDispatchers: CoroutineDispatchers,
) : NetworkStatusMapperService {
    override suspend fun map(partnerConfigs: List<PartnerConfig>): List<NetworkStatus> =
        withContext(coroutineDispatchers.getIoDispatcher()) {
            val versions = adapterVersions.getAdapterVersions()
            partnerConfigs.map { partner ->
                try {
                    Class.forName(partner.className)
                    // A partner id with no entry in the map gets "Unknown", and the same value
                    // fills both version fields.
                    val version = versions[partner.id] ?: "Unknown"
                    NetworkStatus.Successful(partner.id, partner.name, version, version)
                } catch (e: ClassNotFoundException) {
                    // Only ClassNotFoundException is caught here; any other error from loading the
                    // class propagates out of map.
                    NetworkStatus.MissingAdapter(partner.id, partner.name)
                }
            }
        }
}
