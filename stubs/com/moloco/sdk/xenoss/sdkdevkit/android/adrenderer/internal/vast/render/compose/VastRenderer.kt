// Stand-in for the Moloco SDK's Compose VAST renderer
// (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose, not served
// here). Compose is itself a stand-in without a rendering engine, so nothing is drawn.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

/** A container that lays out controls (CTA button, playback controls) inside the player. */
typealias ControlsContainer = @Composable (modifier: Modifier, content: @Composable () -> Unit) -> Unit

class PlaybackControl(val controlsContainer: ControlsContainer)

fun defaultPlaybackControl(controlsContainerComposable: ControlsContainer) = PlaybackControl(controlsContainerComposable)

/** Replaces the player's own handling of a click and of a long click. */
class OverrideVastContainerOnClick(val onClick: () -> Unit, val onLongClick: () -> Unit)

@Composable
fun VastRenderer(
    adController: AdViewModel,
    adsSizeModifier: Modifier,
    placeholderColor: Color,
    ctaButtonContainer: ControlsContainer,
    playbackControlContainer: PlaybackControl?,
    onClickOverride: OverrideVastContainerOnClick?,
    onDoubleClickOverride: OverrideVastContainerOnClick?,
) {
}
