/*
 * Implements AdViewModel with fixed state for previews: its flows hold constant values and every
 * callback is empty. Its single ad part links it to PreviewLinearViewModel for the video state.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.MutableStateFlow

internal class PreviewAdViewModel() : AdViewModel {
    override fun onCTA() {}
    /**
     * canReplay stays false and ctaAvailable stays true, since nothing in this class writes to
     * these flows.
     */
    override val canReplay = MutableStateFlow(false)
    override val ctaAvailable = MutableStateFlow(true)
    override val closeAction: MutableStateFlow<AdViewModel.CloseAction?> =
        MutableStateFlow(null)
    /**
     * The only ad part is a Linear one wrapping PreviewLinearViewModel. Any consumer reading
     * currentAdPart therefore gets its video state from that class.
     */
    override val currentAdPart: MutableStateFlow<AdViewModel.AdPart> = MutableStateFlow(
        AdViewModel.AdPart.Linear(PreviewLinearViewModel())
    )
    override fun onClose() {}
    override fun onCloseDelayPassed() {}
    override fun onReplay() {}
    override fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button) {}
    override fun onButtonUnRendered(
        buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType
    ) {}
}
