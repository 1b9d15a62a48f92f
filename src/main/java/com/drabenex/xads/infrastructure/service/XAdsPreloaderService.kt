/*
 * Adapts the preloader library to the app's PreloaderService. init is the only place that hands
 * PreloaderAPI the configuration, wrapped in PreloaderAdManagerService, together with the
 * activity.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Activity
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.preloader.PreloaderAPI

class XAdsPreloaderService(private val activity: Activity) : PreloaderService {

    override fun init(configuration: AdManagerConfiguration) {
        PreloaderAPI.init(PreloaderAdManagerService(configuration), activity)
    }

    override fun preloadAds() {
        PreloaderAPI.preloadAds()
    }
}
