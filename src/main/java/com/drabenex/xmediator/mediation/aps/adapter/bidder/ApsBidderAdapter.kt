/*
 * Requests a bid from the Amazon APS SDK and converts the response into the mediation layer's
 * BidderAdapterResponse. getBids first rejects child-directed consent. It then returns a cached
 * response for the slot if the optional AdCache holds one. Otherwise it builds a DTBAdRequest from
 * the subclass-supplied size, attaches a US privacy setting when doNotSell is known, and suspends
 * until the DTBAdCallback resumes the continuation. Successful responses are cached before
 * conversion, and subclasses supply the size, format name, keywords and custom targeting used
 * along the way.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.AdCache
import com.drabenex.xmediator.mediation.aps.utils.toAdm
import com.drabenex.xmediator.mediation.aps.utils.toExtras
import com.drabenex.xmediator.mediation.aps.utils.aps
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.coroutineContext

internal abstract class ApsBidderAdapter(
    protected val bid: BidSlot,
    private val consent: ConsentConfiguration,
    private val adCache: AdCache? = null
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        XMediatorLogger.debug(Category.aps) { "ApsBidderAdapter:getBids ${format()} slotId:${bid.bidID}" }

        // Comparing with true means a null (unknown) flag is treated as not child directed; only
        // an explicit true fails, with code 100200.
        if (consent.isChildDirected == true) {
            return error(
                AdapterLoadError.RequestFailed(
                    100200,
                    "coppa_not_supported",
                    "Is child directed set to true but not supported by the network"
                )
            )
        }

        // A cached response short-circuits the network request; its order falls back to MRAID
        // here, as it does for a fresh request.
        adCache?.get(bid.bidID)?.let { cachedBid ->
            XMediatorLogger.debug(Category.aps) { "ApsBidderAdapter cached bidId:${bid.bidID}" }
            return success(cachedBid.bidderAdapterResponse(bid.bidType ?: BidType.MRAID))
        }
        return wrapCallback(coroutineContext) { continuation ->
            DTBAdRequest().apply {
                // The subclass getter may build a new DTBAdSize on each access, so it is read once
                // to make sure the consent settings land on the same instance passed to setSizes.
                val dtbAdSize = dtbAdSizeByFormat
                dtbAdSize.setConsentConfiguration(consent)
                setSizes(dtbAdSize)
                // The fallback order here is MRAID, matching the fallback used for cached
                // responses.
                loadAd(dTBAdCallback(continuation, bid.bidType ?: BidType.MRAID))
            }
        }
    }

    internal fun dTBAdCallback(
        safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
        type: BidType,
    ) = object : DTBAdCallback {
        // The code forwarded is the ordinal of the SDK's error-code enum, not a network status,
        // and nothing is written to the cache on failure.
        override fun onFailure(adError: AdError) {
            XMediatorLogger.warning(Category.aps) {
                "${format()} SlotId ${bid.bidID} with Bidding: error ${adError.message} code ${adError.code} ordinal ${adError.code.ordinal}"
            }
            safeContinuation.resume(
                error(
                    AdapterLoadError.RequestFailed(
                        adError.code.ordinal,
                        message = adError.message,
                    )
                )
            )
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            // The raw response is stored under the slot's bidID before resuming, so the next
            // getBids for the same slot returns it without a network request.
            adCache?.put(bid.bidID, dtbAdResponse)
            safeContinuation.resume(success(dtbAdResponse.bidderAdapterResponse(type)))
        }
    }

    internal fun DTBAdResponse.bidderAdapterResponse(type: BidType): BidderAdapterResponse {
        XMediatorLogger.debug(Category.aps) { "ApsBidderAdapter -> ${format()}  onSuccess ${toExtras(bid.bidID, type)} renderingBundle:${this.renderingBundle}" }
        // A null price point only logs a warning; serverParams then becomes an empty map instead
        // of carrying "hashed_ecpm".
        val pricePoint = SDKUtilities.getPricePoint(this)

        if (pricePoint == null) XMediatorLogger.warning(Category.aps) {
            "Hashcode was null for BidId: ${bidId}"
        }

        val keywords: String = getKeywords(this)
        // With Map plus, a key that appears in both maps takes its value from the toAdm entries.
        val customTargeting: Map<String, String> = customTargeting(this).let { it + it.toAdm() }
        return BidderAdapterResponse(
            null,
            localParams = mapOf(
                "keywords" to keywords,
                "dtb_ad_response" to this,
                "custom_targeting" to customTargeting,
                "key_slot_id" to bid.bidID
            ),
            serverParams = pricePoint?.let { mapOf("hashed_ecpm" to it) } ?: emptyMap(),
            bidType = type
        )
    }

    /**
     * When doNotSell is null, no pub settings are set and the size keeps whatever the SDK holds by
     * default.
     */
    internal fun DTBAdSize.setConsentConfiguration(consentConfiguration: ConsentConfiguration) {
        consentConfiguration.doNotSell?.let {
            setPubSettings(createPrivacyObject(doNotSell = it))
        }
    }

    /**
     * Builds {"us_privacy": "1-Y-"} when doNotSell is true and "1-N-" otherwise. If put throws,
     * the error is logged and the empty object is still returned to setPubSettings.
     */
    private fun createPrivacyObject(doNotSell: Boolean): JSONObject {
        val pubSettings = JSONObject()

        try {
            pubSettings.put(
                "us_privacy",
                if (doNotSell) "1-Y-" else "1-N-"
            )
        } catch (e: JSONException) {
            XMediatorLogger.error(Category.aps) { "ApsBidderAdapter:createPrivacyObject ${e.message}" }
        }

        return pubSettings
    }

    /**
     * The abstract members are read during each response conversion, whether the response is
     * cached or fresh.
     */
    abstract fun getKeywords(dtbAdResponse: DTBAdResponse): String

    abstract val dtbAdSizeByFormat: DTBAdSize
    abstract fun format(): String

    abstract fun customTargeting(dtbAdResponse: DTBAdResponse): Map<String, String>
}
