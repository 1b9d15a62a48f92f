package com.weldedor.android.xmediator.core.internal

/**
 * Hears how the instance an [InstanceLoader] is loading ends.
 */
internal interface WaterfallCallback {
    fun onSuccess(success: WaterfallOutcome.LoadSuccess)

    /**
     * Unlike onInstanceFailure, this failure ends the load for that instance.
     */
    fun onFailure(failure: WaterfallOutcome.LoadFailure)

    /** The instance's timeout passed while soft timeouts are on: its load may still end later. */
    fun onInstanceFailure(failure: WaterfallOutcome.LoadFailure)
}
