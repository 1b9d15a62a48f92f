/*
 * Boolean feature switches queried by the mediation code; implementations decide each flag's
 * value.
 */
package com.drabenex.xads.mediation.domain.service

interface ToggleService {
    fun isTrackImpressionOnImpressionEventEnabled(): Boolean
    fun isEcpMatchDisabled(): Boolean
    fun removeViewOnDestroyEnabled(): Boolean
    fun isAwaitMediationCallbackEnabled(): Boolean
}
