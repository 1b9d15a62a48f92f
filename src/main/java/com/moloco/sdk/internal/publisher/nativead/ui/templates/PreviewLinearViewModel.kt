/*
 * Implements LinearViewModel with fixed playback state for previews: a remote MP4 URI, a start
 * position of zero, muted audio, and no icon or skip delay. Every event callback is empty, so
 * progress, errors, clicks and mute changes reported by the player are dropped and the state never
 * changes.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.MutableStateFlow

internal class PreviewLinearViewModel : LinearViewModel {
    override val videoUri =
        "https://file-examples.com/storage/fee472ce6e64b122ba0c8b3/2017/04/file_example_MP4_640_3MG.mp4"
    /**
     * Playback starts at 0 milliseconds, and no callback ever changes this.
     */
    override val startFromMillis = MutableStateFlow(ValueWrapper(0L))
    override val mute = MutableStateFlow(true)
    /**
     * With a null initial value and no explicit type, these flows are inferred as
     * MutableStateFlow<Nothing?>, so they can only ever hold null.
     */
    override val icon = MutableStateFlow(null)
    override val canSkipAfterSeconds = MutableStateFlow(null)

    override fun onIsPlaying(isPlaying: Boolean) {}

    override fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button) {}

    override fun onButtonUnRendered(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType) {}

    override fun onError(message: String?) {}

    override fun onDisplayStarted() {}

    override fun onProgress(playbackProgress: PlaybackProgress?) {}

    override val isLastAdCreativeToShow: Boolean = true

    override fun onClickThrough() {}
    /**
     * Mute changes are ignored, so mute stays true whatever the user does.
     */
    override fun onMuteChange(isMute: Boolean) {}
    override fun onSkip() {}
    override fun onLastClickPosition(position: CustomUserEventBuilderService.UserInteraction.Position) {}

    override fun onIconDisplayed() {}

    override fun onIconClick() {}
}
