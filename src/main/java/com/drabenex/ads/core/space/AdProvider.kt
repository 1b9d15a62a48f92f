/*
 * Contract that builds an AdSpace for a named space from either an embedded or a fullscreen target
 * config.
 */
package com.drabenex.ads.core.space

import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig

interface AdProvider {
    fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace
    fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace
}
