/*
 * Builds tracking properties for failures. Load errors are described through XMediatorErrorMapper,
 * and a ShowFailed error is prefixed with the network read from the cached waterfall.
 */
@file:JvmName("XMediatorInterstitialAdapterKt")

package com.drabenex.xads.xmediator.fullscreen

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.xads.xmediator.tracking.getErrorString
import com.drabenex.xads.xmediator.tracking.XMediatorErrorMapper
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.ShowError

internal fun loadErrorProperty(error: LoadError): CustomTrackingProperties =
    CustomTrackingProperties.from(
        XMediatorErrorMapper.getErrorDescriptionProperty(error)
    )

internal fun presentErrorProperty(
    cachedWaterfallProperties: CustomTrackingProperties,
    interstitialShowError: ShowError
): CustomTrackingProperties =
    if (interstitialShowError is ShowError.ShowFailed) {
        // If the cache holds no "network" string, network is null and toString() gives "null", so
        // the value reads "null_" followed by the error string.
        val network: String? = cachedWaterfallProperties.get()["network"] as? String?
        CustomTrackingProperties.from(
            "error" to (network.toString() + "_" + getErrorString(
                interstitialShowError.adapterCode,
                interstitialShowError.errorName
            ))
        )
    } else {
        // Show errors other than ShowFailed add no properties.
        CustomTrackingProperties.emptyTrackingProperties
    }
