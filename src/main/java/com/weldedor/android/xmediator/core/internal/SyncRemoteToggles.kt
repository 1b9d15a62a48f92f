/*
 * Calls the initialize API, applies returned toggles globally and to the remote logger, reports
 * bidding partners, then returns the domain config.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal suspend fun InitializationRepository.syncRemoteToggles(
    config: InitializationRequest,
): InitConfig {
    val response = api.initialize(InitializationRequestDTO.Factory.fromInitializationRequest(config))
    val toggles = response.toggles
    XMediatorToggles.setInternalToggles(toggles)
    logDebugMessage()
    // Reset is checked before enabled, so with both present the logger is cleared, then saved.
    if (toggles.contains("xmediator_x3m_remote_logging_reset")) {
        remoteLogger.clear()
    }
    if (toggles.contains("xmediator_x3m_remote_logging_enabled")) {
        remoteLogger.saveRemoteToggles(toggles)
    }
    val session = response.toDomain()
    sendBiddingPartners(session)
    return session
}
