/*
 * Contract for caching fullscreen view models under a FullscreenKey; because that key is a data
 * class, two keys match only when space name and configuration are both equal.
 */
package com.drabenex.xads.sponsored.domain.repository

import com.drabenex.xads.sponsored.domain.model.FullscreenConfiguration
import com.drabenex.xads.sponsored.domain.model.FullscreenViewModel

interface FullscreenRepository {

    fun getByKey(fullscreenKey: FullscreenKey): FullscreenViewModel?

    fun saveByKey(fullscreenKey: FullscreenKey, fullscreen: FullscreenViewModel)

    data class FullscreenKey(val spaceName: String, val fullscreenConfiguration: FullscreenConfiguration)

}
