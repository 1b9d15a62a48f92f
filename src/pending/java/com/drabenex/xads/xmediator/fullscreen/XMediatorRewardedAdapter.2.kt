package com.drabenex.xads.xmediator.fullscreen

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.xads.xmediator.tracking.XMediatorErrorMapper
import com.drabenex.xads.xmediator.tracking.getErrorString
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * Wraps the mapped description of a load error as tracking properties.
 */
internal fun loadErrorProperty(error: LoadError): CustomTrackingProperties {
    val errorDescriptionProperty = XMediatorErrorMapper.getErrorDescriptionProperty(error)

    return CustomTrackingProperties.from(errorDescriptionProperty)
}

internal fun presentErrorProperty(
    cachedWaterfallProperties: CustomTrackingProperties,
    rewardedShowError: ShowError
): CustomTrackingProperties =
    if (rewardedShowError is ShowError.ShowFailed) {
        // A missing or non-string "network" value is written as the literal text "null", so the
        // error reads like "null_<error>" rather than being dropped.
        val network = (cachedWaterfallProperties.get()["network"] as? String) ?: "null"
        val errorString = getErrorString(rewardedShowError.adapterCode, rewardedShowError.errorName)

        CustomTrackingProperties.from("error" to "${network}_$errorString")
    } else {
        CustomTrackingProperties.emptyTrackingProperties
    }
