/*
 * Resolves a fullscreen configuration for a space name, with null meaning none is available.
 */
package com.drabenex.xads.sponsored.domain.service

import com.drabenex.xads.sponsored.domain.model.FullscreenConfiguration

interface AdConfigurationService {
    operator fun get(spaceName: String): FullscreenConfiguration?
}
