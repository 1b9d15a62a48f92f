/*
 * Declares the rewarded fullscreen view model, which adds nothing to FullscreenViewModel and by
 * default runs its work on a new MainScope.
 */
package com.drabenex.xads.sponsored.domain.model

import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.sponsored.domain.action.TrackEventAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

internal class RewardedViewModel(
    mediatedFullscreen: MediatedFullscreen,
    trackEventAction: TrackEventAction,
    coroutineScope: CoroutineScope = MainScope()
) : FullscreenViewModel(mediatedFullscreen, trackEventAction, coroutineScope)
