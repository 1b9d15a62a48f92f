package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ControlsContainer

/** The video's call-to-action button, placed as it comes. */
internal fun defaultCtaButtonContainer(): ControlsContainer = { modifier, content -> Box(modifier) { content() } }

/** The video's playback controls (mute, replay...), side by side. */
internal fun playbackControlsContainer(): ControlsContainer = { modifier, content -> Row(modifier) { content() } }
