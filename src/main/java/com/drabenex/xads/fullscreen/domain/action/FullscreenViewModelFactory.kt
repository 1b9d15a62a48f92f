/*
 * Abstraction that the show actions call to build a FullscreenViewModel from a tracker and a ready
 * ad.
 */
package com.drabenex.xads.fullscreen.domain.action

import com.drabenex.xads.fullscreen.domain.model.FullscreenViewModel
import com.drabenex.xads.preloader.domain.services.Ad

internal interface FullscreenViewModelFactory {

    fun create(
        trackEventAction: TrackEventAction,
        ad: Ad
    ): FullscreenViewModel

}
