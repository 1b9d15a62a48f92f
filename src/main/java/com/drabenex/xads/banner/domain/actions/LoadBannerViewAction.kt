/*
 * Turns an ad name into a mediated banner whose load has started: the configuration service
 * supplies the ad unit, mediator and prebid keys, and the mediator service builds the view from
 * them. Null comes back when no configuration exists for the name or the mediator service returns
 * no view.
 */
package com.drabenex.xads.banner.domain.actions

import android.content.Context
import com.drabenex.xads.banner.domain.model.BannerConfiguration
import com.drabenex.xads.banner.domain.services.AdConfigurationService
import com.drabenex.xads.banner.domain.services.MediatorService
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView

class LoadBannerViewAction(
    private val adConfigurationService: AdConfigurationService,
    private val mediatorService: MediatorService
) {

    fun execute(
        name: String,
        bannerEventListener: BannerEventListener,
        context: Context
    ): MediatedBannerView? = findConfigurationFromService(name)?.let {
        mediatorService
            .getMediatedBannerView(
                adUnit = it.adUnit,
                bannerEventListener = bannerEventListener,
                mediator = it.mediator,
                prebidKeys = it.prebidKeys,
                context = context
            )?.apply {
                // load is requested before the view is returned, so the caller never has to start
                // it.
                load()
            }
    }

    private fun findConfigurationFromService(adName: String): BannerConfiguration? =
        adConfigurationService.get(adName)
}
