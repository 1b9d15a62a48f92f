/*
 * Formats a Moloco ad error into one log line with its error type, description, placement and
 * network names.
 */
package com.drabenex.xmediator.mediation.moloco.utils

import com.moloco.sdk.publisher.MolocoAdError

internal fun buildAdErrorMessage(adError: MolocoAdError) =
    "onAdLoadFailed: ${adError.errorType.name} - description: ${adError.description} - " + "placement: ${adError.placementName} - network: ${adError.networkName}"
