/*
 * Supplies an AdManagerConfiguration that varies with the device's tablet flag.
 */
package com.drabenex.ads.manager

import com.drabenex.ads.manager.domain.AdManagerConfiguration

interface AdManagerConfigurationsDefault {
    fun get(isTablet: Boolean): AdManagerConfiguration
}
