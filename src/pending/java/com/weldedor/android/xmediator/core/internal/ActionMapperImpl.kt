package com.weldedor.android.xmediator.core.internal

/**
 * Holds no state, so one shared instance serves every ad.
 */
internal object ActionMapperImpl : ActionMapper<AdAction> {

    // Only an impression moves on to the next state; every other action is ignored.
    override fun transition(action: AdAction): ActionMapper<AdAction>? = when (action) {
        AdAction.OnImpression -> EventStateHandler
        else -> null
    }
}
