/*
 * Contract for starting preloads from a set of configurations and later querying the preloaded ad
 * for an AdType as a PreloadResult.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.model.PreloadConfigurations

interface PreloadService {

    fun preloadAds(configurations: PreloadConfigurations)

    fun getPreloadAd(type: AdType): PreloadResult

}
