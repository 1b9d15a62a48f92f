/*
 * Maps partner configurations to network statuses; suspends.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.weldedor.android.xmediator.core.internal.PartnerConfig

internal interface NetworkStatusMapperService {
    suspend fun map(partnerConfigs: List<PartnerConfig>): List<NetworkStatus>
}
