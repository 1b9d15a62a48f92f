package com.drabenex.builder

import com.drabenex.ads.manager.domain.AdManagerConfiguration

/**
 * Supplies the fallback ad-manager configuration, which can differ by device form factor.
 */
interface AdManagerConfigurationsDefault {
    /**
     * @param isTablet indicates whether the [AdManagerConfiguration] to be returned is for tablet devices.
     * @return [AdManagerConfiguration] to be set as default in ad-manager.
     */
    fun get(isTablet: Boolean): AdManagerConfiguration
}
