/*
 * Source of the preload configurations, returned as one PreloadConfigurations value.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.preloader.domain.model.PreloadConfigurations

interface AdManagerService {
    fun getAdConfigurationsToPreload(): PreloadConfigurations
}
