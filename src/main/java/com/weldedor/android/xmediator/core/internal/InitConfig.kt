package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.consent.EconomicArea
import kotlin.time.Duration

/**
 * What the init answer configures for the session: the partners to start, with their class
 * names, and the session settings. Built by [InitResponseDTO.toDomain].
 */
internal data class InitConfig(
    val sessionId: String,
    val partners: List<PartnerConfig>,
    val initTimeout: Long,
    val auctionTimeout: Long,
    val stats: HistoryStats,
    val retryConfiguration: RetryPolicy2.RetryConfiguration?,
    val economicArea: EconomicArea?,
    val bufferConfiguration: AdBufferSnapshot?,
    val remoteConfig: Map<String, Any>,
    val enableLocalLogs: Boolean,
    val isTestDevice: Boolean,
    val sleepDuration: Long,
    val maxSessionBackgroundTime: Duration?,
)
