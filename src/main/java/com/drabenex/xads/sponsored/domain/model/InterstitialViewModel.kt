/*
 * An interstitial is the sponsored fullscreen view model unchanged: the same load, show and
 * tracking, on the main scope by default.
 */
package com.drabenex.xads.sponsored.domain.model

import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.sponsored.domain.action.TrackEventAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

internal class InterstitialViewModel(
    mediatedFullscreen: MediatedFullscreen,
    trackEventAction: TrackEventAction,
    coroutineScope: CoroutineScope = MainScope()
) : FullscreenViewModel(mediatedFullscreen, trackEventAction, coroutineScope)
