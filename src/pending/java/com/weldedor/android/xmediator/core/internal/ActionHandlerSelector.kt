package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

/* While the banner request cancelling fix is disabled, a NoFill action keeps this selector in place. */
internal object ActionHandlerSelector : StateMachine.StateTransition<Phase> {
    /**
     * The toggle is read on every transition, so flipping it changes NoFill handling immediately.
     */
    override fun transition(action: Phase): StateMachine.StateTransition<Phase>? = when (action) {
        // With the fix enabled, NoFill returns null instead of a next transition.
        Phase.NoFill -> if (XMediatorToggles.bannerRequestCancellingFixEnabled) null else ActionHandlerSelector
        Phase.AdError -> EventErrorHandler
        Phase.Failure -> ActionHandlerResolver2
        Phase.Success -> ActionHandlerResolver2
        Phase.Expired -> ActionHandlerResolver2
    }
}
