/*
 * Hosts a VAST player, rendered with Compose, inside a FrameLayout. On construction it applies the
 * compatibility setup to itself, then builds a ComposeView that renders the given AdController
 * with default call-to-action and playback controls. It attaches that ComposeView to fill the
 * frame. The composition stays alive until releaseComposeView detaches and disposes it.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.createComposeView
import com.moloco.sdk.internal.publisher.nativead.ui.defaultCtaButtonContainer
import com.moloco.sdk.internal.publisher.nativead.ui.playbackControlsContainer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.applyVanillaActivityAndJetpackComposeCompatibility
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.OverrideVastContainerOnClick
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultPlaybackControl

internal class VideoContainerView(
    activity: Activity,
    vastAdController: AdController,
    onClick: () -> Unit
) : FrameLayout(activity) {
    /**
     * This reference lets releaseComposeView dispose the composition; it is null after a release.
     */
    private var composeView: ComposeView? = null

    init {
        // The setup is applied to this frame before the ComposeView is created and added.
        applyVanillaActivityAndJetpackComposeCompatibility(this)
        // Both slots of OverrideVastContainerOnClick receive the same onClick, so either click
        // route on the player calls the caller's callback, and double clicks get no override.
        createComposeView(activity) { modifier: Modifier ->
            VastRenderer(
                adController = vastAdController,
                adsSizeModifier = modifier,
                placeholderColor = Color.Black,
                ctaButtonContainer = defaultCtaButtonContainer(),
                playbackControlContainer = defaultPlaybackControl(
                    controlsContainerComposable = playbackControlsContainer(),
                ),
                onClickOverride = OverrideVastContainerOnClick(onClick, onClick),
                onDoubleClickOverride = null,
            )
        }.also {
            // The view uses match-parent on both axes so the player fills the whole frame.
            addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            composeView = it
        }
    }

    /**
     * Detaches the child first, then disposes the composition and drops the reference. A second
     * call finds nothing to remove and a null view, so it does nothing.
     */
    fun releaseComposeView() {
        removeAllViews()
        composeView?.disposeComposition()
        composeView = null
    }
}
