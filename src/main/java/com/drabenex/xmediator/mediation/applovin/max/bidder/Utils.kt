/*
 * Turns a loaded MAX ad into either a priced bid or a failure, and formats MAX ads and errors as
 * brace-wrapped strings. toBidSuccess relies on getEcpm to scale revenue to a per-thousand price
 * and falls back to noPriceError when that price is zero, so a bid only succeeds with a nonzero
 * price.
 */
package com.drabenex.xmediator.mediation.applovin.max.bidder

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.applovin.ApplovinInitializer

fun MaxAd.toBidSuccess(): Either<AdapterLoadError, MaxBidSuccess> {
    // A price of exactly 0f goes to noPriceError rather than a zero-price bid; for example,
    // revenue 0.002 gives ecpm 2.0 and succeeds.
    return getEcpm().takeIf { it != 0f }?.let { ecpm ->
        val success = MaxBidSuccess(ecpm, networkName, creativeId)
        success(success)
    } ?: noPriceError()
}

private fun noPriceError() =
    error(AdapterLoadError.RequestFailed(100002, message = "No price in bid info"))

private fun MaxAd.getEcpm(): Float {
    // In test mode a bid without revenue still gets a minimal price
    if (ApplovinInitializer.isTest && revenue == 0.0) {
        // Being nonzero, 0.01 passes the zero check in toBidSuccess.
        return 0.01f
    }
    // Revenue is converted to Float before scaling, so 0.0035 becomes a price of 3.5.
    return revenue.toFloat() * 1000f
}

fun MaxError.x3mDescription(): String {
    return "{ code: $code, message: $message, mediatedNetworkErrorCode: $mediatedNetworkErrorCode, " +
        "mediatedNetworkErrorMessage: $mediatedNetworkErrorMessage }"
}

fun MaxAd.x3mDescription(): String {
    return "{ revenue: $revenue, revenuePrecision: $revenuePrecision, creativeIdentifier: $creativeId, " +
        "format: $format, size: $size, placement: $placement, networkName: $networkName, " +
        "networkPlacement: $networkPlacement, adReviewCreativeIdentifier: $adReviewCreativeId  }"
}
