/*
 * Wraps MediationService.init in a suspending call, so it must run inside a coroutine.
 */
package com.drabenex.xads.mediation.domain.actions

import com.drabenex.xads.mediation.domain.service.MediationService

class InitializeAction(
    private val mediationService: MediationService
) {
    suspend fun execute() {
        mediationService.init()
    }
}
