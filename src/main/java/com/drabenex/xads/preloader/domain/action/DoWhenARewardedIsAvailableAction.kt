/*
 * Passes the completion callback unchanged to the rewarded getter service, which decides when it
 * runs.
 */
package com.drabenex.xads.preloader.domain.action

import com.drabenex.xads.preloader.infrastructure.services.AsyncAdRewardedGetterService

class DoWhenARewardedIsAvailableAction(
    private val asyncAdRewardedGetterService: AsyncAdRewardedGetterService
) {

    fun execute(completion: () -> Unit) {
        asyncAdRewardedGetterService.doWhenAdRewardedIsAvailable(completion)
    }
}
