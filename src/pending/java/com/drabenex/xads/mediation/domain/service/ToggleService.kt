package com.drabenex.xads.mediation.domain.service

interface ToggleService {
    val isTrackImpressionOnImpressionEventEnabled: Boolean
    val isEcpMatchDisabled: Boolean
    /**
     * Unlike the other toggles, this one is read through a function.
     */
    fun removeViewOnDestroyEnabled(): Boolean
    val isAwaitMediationCallbackEnabled: Boolean
}
