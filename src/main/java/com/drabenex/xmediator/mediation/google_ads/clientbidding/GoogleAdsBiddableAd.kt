package com.drabenex.xmediator.mediation.google_ads.clientbidding

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.mediation.google_ads.AdRequestResolver
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * A bid on a slot made by loading a Google ad: the units [EcpmCalculator] gives are loaded in turn
 * until one fills; the bid is that unit's eCPM, and the ad (this object) goes back under
 * `google-ad` with the unit under `google-placement-id`.
 */
abstract class GoogleAdsBiddableAd<T : Any>(
    private val bidSlot: BidSlot,
    protected val adRequestResolver: AdRequestResolver,
    val logger: GoogleLogger,
    private val ecpmCalculator: EcpmCalculator,
    private val dispatcher: CoroutineDispatcher,
) : BidderAdapter {

    /** Loads [adUnitId]; the ad on success. Runs on the dispatcher given. */
    protected abstract suspend fun load(adUnitId: String): Either<AdapterLoadError, T>

    /** Keeps the ad that won the bid and records the bid in the cache if any. */
    protected abstract fun keep(adUnitId: String, ad: T, response: BidderAdapterResponse)

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> = withContext(dispatcher) {
        // Returned when the calculator gives no unit, for example when no partner has an ecpm.
        var lastError: AdapterLoadError = AdapterLoadError.RequestFailed(message = "NO_PLACEMENT")
        // Units are loaded one after another; the first fill ends the loop, so later units are
        // never loaded.
        for (placement in ecpmCalculator.placements(bidSlot)) {
            when (val loaded = load(placement.adUnitId)) {
                is Either.Success -> {
                    val response = BidderAdapterResponse(
                        placement.ecpm,
                        mapOf("google-ad" to this@GoogleAdsBiddableAd, "google-placement-id" to placement.adUnitId),
                    )
                    logger.debug { "bid ${placement.ecpm} on ${placement.adUnitId}" }
                    // keep runs before the bid returns, so the ad is in place when the winner is
                    // shown.
                    keep(placement.adUnitId, loaded.value, response)
                    return@withContext success(response)
                }
                is Either.Error -> {
                    logger.debug { "no fill on ${placement.adUnitId}: ${loaded.error}" }
                    // Only the last failure is reported; the earlier ones are only logged.
                    lastError = loaded.error
                }
            }
        }
        error(lastError)
    }
}

internal fun LoadAdError.toLoadError(): AdapterLoadError =
    AdapterLoadError.RequestFailed(code, domain, message)
