/*
 * Gives callers one entry point to the preloader: init hands the ad manager service and Android
 * context to PreloaderDI.inject, and each other call gets an action or service from PreloaderDI
 * and runs or returns it.
 */
package com.drabenex.xads.preloader

import android.content.Context

import com.drabenex.xads.preloader.di.PreloaderDI
import com.drabenex.xads.preloader.domain.services.AdManagerService
import com.drabenex.xads.preloader.domain.services.PreloadService
import com.drabenex.xads.preloader.infrastructure.services.AdRepository

object PreloaderAPI {

    fun init(adManagerService: AdManagerService, context: Context) {
        PreloaderDI.inject(adManagerService, context)
    }

    fun preloadAds() {
        PreloaderDI.providePreloadAdsAction().execute()
    }

    fun getRepository(): AdRepository =
        PreloaderDI.provideAdRepository()

    fun getPreloadService(): PreloadService =
        PreloaderDI.provideDefaultPreloadService()

    /**
     * The completion is passed unchanged to the provided action, which decides when it runs.
     */
    fun doWhenAnyRewardedWasLoaded(completion: () -> Unit) {
        PreloaderDI.provideDoWhenARewardedIsAvailableAction().execute(completion)
    }
}
