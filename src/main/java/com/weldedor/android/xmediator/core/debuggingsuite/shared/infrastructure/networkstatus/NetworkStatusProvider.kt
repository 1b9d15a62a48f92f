package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.internal.PartnerConfig

/** Statuses of networks that come inside another network's adapter, not named by the init answer. */
internal interface NetworkStatusProvider {
    /**
     * Returns an empty list when none of these networks apply to the given partners.
     */
    suspend fun provideFor(partnerConfigs: List<PartnerConfig>): List<NetworkStatus>
}
