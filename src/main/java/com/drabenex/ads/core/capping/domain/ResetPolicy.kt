package com.drabenex.ads.core.capping.domain

/**
 * If simulate is true, the policy must not change its own state.
 */
interface ResetPolicy {

    /**
     * Checks whether the policy should reset the value or not.
     */
    fun check(currentTime: Long, simulate: Boolean, onReset: () -> Unit)
}
