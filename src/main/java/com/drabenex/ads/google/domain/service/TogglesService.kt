package com.drabenex.ads.google.domain.service

/**
 * Toggles read by the Google ad servers' tracking.
 */
interface TogglesService {
    fun isEcpMatchDisabled(): Boolean
}
