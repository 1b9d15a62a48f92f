/*
 * Carries a session's initialization result as an immutable value: session id, partner configs,
 * init and auction timeouts, stats, optional retry, consent-area, buffer and background-time
 * settings, a remote config map, logging and test-device flags, and pacing sleep.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.consent.EconomicArea
import kotlin.time.Duration

internal data class InitResponse(
    val sessionId: String,
    val partners: List<PartnerConfig>,
    val initTimeout: Long,
    val auctionTimeout: Long,
    val stats: SessionStats,
    val retryLoadConfiguration: RetryPolicy2.RetryConfiguration?,
    val economicArea: EconomicArea?,
    val bufferConfiguration: AdBufferSnapshot?,
    val remoteConfig: Map<String, Any>,
    val enableLocalLogs: Boolean,
    val isTestDevice: Boolean,
    val pacingSleepDuration: Long,
    val maxSessionBackgroundTime: Duration?,
)
