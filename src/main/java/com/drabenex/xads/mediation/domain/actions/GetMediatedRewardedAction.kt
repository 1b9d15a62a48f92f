/*
 * Gets a rewarded ad for a configuration from MediationService. It passes the cached
 * XAdsMediationActivity as the Context when one exists, and otherwise the Context given. Because
 * invoke is an operator, callers write action(config, context).
 */
package com.drabenex.xads.mediation.domain.actions

import android.content.Context
import com.drabenex.xads.mediation.domain.context.RetrieveContextResolver
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.service.MediationService

class GetMediatedRewardedAction(
    val mediationService: MediationService
) {
    private val retrieveContextResolver = RetrieveContextResolver()

    operator fun invoke(
        mediationConfiguration: MediationConfiguration,
        context: Context
    ): MediatedFullscreen? {
        return mediationService.getMediatedRewarded(
            mediationConfiguration,
            retrieveContextResolver.resolveLoad().context(context)
        )
    }
}
