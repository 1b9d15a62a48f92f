/*
 * Returns one fallback for phones and tablets alike. isTablet is ignored, and the result is 60
 * with two empty lists.
 */
package com.drabenex.builder

import com.drabenex.ads.manager.domain.AdManagerConfiguration

class EmptyAdManagerConfigurationsDefault : AdManagerConfigurationsDefault {
    override fun get(isTablet: Boolean): AdManagerConfiguration =
        AdManagerConfiguration(
            60,
            emptyList(),
            emptyList(),
        )
}
