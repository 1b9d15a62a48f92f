/*
 * Helpers shared by the Google adapters. They provide the NW-GOOGLE-C2S log category and the call
 * that sets Google's child-directed tag from a nullable flag. They also provide one-line
 * forwarders that pass an ad event to an adapter's show or reward listener, or log that the event
 * was dropped when that listener is null.
 */
package com.drabenex.xmediator.mediation.google_ads.utils

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

private val logCategory = Category("NW-GOOGLE-C2S")

internal val Category.Companion.googleC2S: Category
    get() = logCategory

/** Tags Google's requests as child directed, not, or unspecified (null). */
fun Boolean?.setCOPPA() {
    val tag = when (this) {
        true -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
        false -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
        null -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
    }
    // The configuration comes from a new builder holding only this tag. It applies to requests
    // made after this call, so call it before loading.
    MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTagForChildDirectedTreatment(tag).build())
}

/**
 * The elvis branch logs when showListener is null.
 */
internal fun InterstitialAdapter.notifyOnShowedOrLog(logger: GoogleLogger) =
    showListener?.onShowed() ?: logger.debug { "no show listener for onShowed" }

internal fun InterstitialAdapter.notifyOnNetworkImpressionOrLog(logger: GoogleLogger) =
    showListener?.onNetworkImpression() ?: logger.debug { "no show listener for onNetworkImpression" }

internal fun InterstitialAdapter.notifyOnClickedOrLog(logger: GoogleLogger) =
    showListener?.onClicked() ?: logger.debug { "no show listener for onClicked" }

internal fun InterstitialAdapter.notifyOnDismissedOrLog(logger: GoogleLogger) =
    showListener?.onDismissed() ?: logger.debug { "no show listener for onDismissed" }

/**
 * The dropped error is included in the log line, so it is not lost.
 */
internal fun InterstitialAdapter.notifyOnFailedToShowOrLog(error: AdapterShowError, logger: GoogleLogger) =
    showListener?.onFailedToShow(error) ?: logger.debug { "no show listener for onFailedToShow $error" }

/**
 * Follows the same pattern for the reward listener of a rewarded adapter.
 */
internal fun RewardedAdapter.notifyOnEarnRewardOrLog(logger: GoogleLogger) =
    rewardListener?.onEarnReward() ?: logger.debug { "no reward listener for onEarnReward" }
