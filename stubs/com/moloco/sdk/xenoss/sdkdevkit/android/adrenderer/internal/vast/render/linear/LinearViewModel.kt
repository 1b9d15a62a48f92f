// Stand-in for the Moloco SDK's VAST linear (video) view model contract
// (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear, not served here).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.StateFlow

interface LinearViewModel {
    val videoUri: String
    val startFromMillis: StateFlow<ValueWrapper<Long>>
    val mute: StateFlow<Boolean>
    /** The industry icon's image URL, if any. */
    val icon: StateFlow<String?>
    val canSkipAfterSeconds: StateFlow<Int?>
    val isLastAdCreativeToShow: Boolean

    fun onIsPlaying(isPlaying: Boolean)
    fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button)
    fun onButtonUnRendered(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType)
    fun onError(message: String?)
    fun onDisplayStarted()
    fun onProgress(playbackProgress: PlaybackProgress?)
    fun onClickThrough()
    fun onMuteChange(isMute: Boolean)
    fun onSkip()
    fun onLastClickPosition(position: CustomUserEventBuilderService.UserInteraction.Position)
    fun onIconDisplayed()
    fun onIconClick()
}
