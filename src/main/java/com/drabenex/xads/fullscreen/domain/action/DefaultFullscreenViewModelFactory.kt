/*
 * Default factory that pairs the given tracker and ad in a new FullscreenViewModel on each call;
 * the show actions use it unless another factory is passed in.
 */
package com.drabenex.xads.fullscreen.domain.action

import com.drabenex.xads.fullscreen.domain.model.FullscreenViewModel
import com.drabenex.xads.preloader.domain.services.Ad

internal class DefaultFullscreenViewModelFactory : FullscreenViewModelFactory {

    override fun create(
        trackEventAction: TrackEventAction,
        ad: Ad
    ) = FullscreenViewModel(
        trackEventAction = trackEventAction,
        ad = ad
    )

}
