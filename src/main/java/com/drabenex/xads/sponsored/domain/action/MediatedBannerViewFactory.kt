/*
 * Builds a mediated banner view for a named space from that space's banner configuration. It
 * passes the ad unit, mediator and prebid keys, together with the listener and context, to the
 * mediation service.
 */
package com.drabenex.xads.sponsored.domain.action

import android.content.Context
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.sponsored.domain.service.AdConfigurationBannerService
import com.drabenex.xads.sponsored.domain.service.MediationService

class MediatedBannerViewFactory(
    private val adConfigurationService: AdConfigurationBannerService,
    private val mediationService: MediationService
) {

    fun create(
        name: String,
        bannerEventListener: BannerEventListener,
        context: Context
    ): MediatedBannerView? =
        adConfigurationService[name]?.let { bannerConfiguration ->
            mediationService.getMediatedBannerView(
                bannerConfiguration.adUnit,
                bannerEventListener,
                bannerConfiguration.mediator,
                bannerConfiguration.prebidKeys,
                context = context
            )
        }
}
