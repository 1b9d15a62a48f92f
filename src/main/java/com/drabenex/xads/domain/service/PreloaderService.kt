/*
 * Non-suspending contract: init takes an AdManagerConfiguration, and preloadAds takes no
 * arguments.
 */
package com.drabenex.xads.domain.service

import com.drabenex.ads.manager.domain.AdManagerConfiguration

internal interface PreloaderService {

    fun init(configuration: AdManagerConfiguration)

    fun preloadAds()

}
