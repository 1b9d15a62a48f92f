package com.drabenex.ads.unity

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.builder.AdManagerConfigurationsDefault

/**
 * The spaces the Unity host provided, as the default ad-manager configuration. The list is read on
 * each call, so spaces provided later are included.
 */
class UnityDefaultAdManagerConfiguration(
    private val adSpaceConfigurations: List<AdSpaceConfiguration>
) : AdManagerConfigurationsDefault {

    /**
     * isTablet is not read, so phones and tablets get the same 60 and the same spaces.
     */
    override fun get(isTablet: Boolean): AdManagerConfiguration =
        AdManagerConfiguration(60, adSpaceConfigurations)
}
