/*
 * Declares lookup of a fullscreen configuration by space name.
 */
package com.drabenex.xads.fullscreen.domain.service

import com.drabenex.xads.fullscreen.domain.model.FullscreenConfiguration

interface AdConfigurationService {
    fun get(spaceName: String): FullscreenConfiguration
}
