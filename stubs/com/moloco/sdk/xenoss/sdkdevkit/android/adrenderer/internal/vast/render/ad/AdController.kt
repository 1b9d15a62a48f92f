// Stand-in for the Moloco SDK's VAST ad controller and view model contract
// (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad, not served here).
// There is no video player: show() marks the ad shown and nothing plays, so no playback event
// comes; a CTA tap reports ClickThrough, closing reports Skip, destroy ends the event flow's use.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface AdViewModel {
    val canReplay: StateFlow<Boolean>
    val ctaAvailable: StateFlow<Boolean>
    val closeAction: StateFlow<CloseAction?>
    val currentAdPart: StateFlow<AdPart?>

    fun onCTA()
    fun onClose()
    fun onCloseDelayPassed()
    fun onReplay()
    fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button)
    fun onButtonUnRendered(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType)

    class CloseAction(val onClose: () -> Unit)

    sealed class AdPart {
        class Linear(val viewModel: LinearViewModel) : AdPart()
    }
}

enum class AdControllerEvent { Show, ClickThrough, Skip, Complete, Error }

class AdController(
    val adm: String,
    private val externalLinkHandler: ExternalLinkHandler,
    private val context: Context,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    val needWebView: Boolean,
    val connection: Boolean,
    val methodForCompanionAds: Int,
    val isRewarded: Boolean,
    val immersiveMode: Boolean,
    val timeoutMs: Int,
) : AdViewModel {
    private val events = MutableSharedFlow<AdControllerEvent>(extraBufferCapacity = 8)
    val event: SharedFlow<AdControllerEvent> = events

    override val canReplay = MutableStateFlow(false)
    override val ctaAvailable = MutableStateFlow(false)
    override val closeAction = MutableStateFlow<AdViewModel.CloseAction?>(null)
    override val currentAdPart = MutableStateFlow<AdViewModel.AdPart?>(null)

    fun show() {
        events.tryEmit(AdControllerEvent.Show)
    }

    fun destroy() {
        currentAdPart.value = null
    }

    override fun onCTA() {
        events.tryEmit(AdControllerEvent.ClickThrough)
    }

    override fun onClose() {
        events.tryEmit(AdControllerEvent.Skip)
    }

    override fun onCloseDelayPassed() {}
    override fun onReplay() {}
    override fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button) {}
    override fun onButtonUnRendered(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType) {}
}
