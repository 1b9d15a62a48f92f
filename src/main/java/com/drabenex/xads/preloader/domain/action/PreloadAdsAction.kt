/*
 * Preload entry point: it asks the ad manager for the configurations and passes them to the
 * preload service in one call, without filtering.
 */
package com.drabenex.xads.preloader.domain.action

import com.drabenex.xads.preloader.domain.services.AdManagerService
import com.drabenex.xads.preloader.domain.services.PreloadService

class PreloadAdsAction(
    private val preloadService: PreloadService,
    private val adMangerService: AdManagerService
) {

    fun execute() {
        preloadService.preloadAds(
            adMangerService.getAdConfigurationsToPreload()
        )
    }
}
