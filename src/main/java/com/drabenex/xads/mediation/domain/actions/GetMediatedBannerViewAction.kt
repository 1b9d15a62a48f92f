/*
 * Gets a banner view by passing the configuration and listener straight to MediationService, after
 * the resolver swaps the caller's Context for the cached XAdsMediationActivity when one exists. A
 * null result means the service supplied no view.
 */
package com.drabenex.xads.mediation.domain.actions

import android.content.Context
import com.drabenex.xads.mediation.domain.context.RetrieveContextResolver
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.service.MediationService

class GetMediatedBannerViewAction(
    private val mediationService: MediationService
) {
    /**
     * Holds no state, so one instance per action is enough.
     */
    private val retrieveContextResolver = RetrieveContextResolver()

    fun execute(
        configuration: MediationConfiguration,
        bannerEventListener: BannerEventListener,
        context: Context
    ): MediatedBannerView? {
        return mediationService.getMediatedBannerView(
            configuration,
            bannerEventListener,
            retrieveContextResolver.resolveLoad().context(context)
        )
    }
}
