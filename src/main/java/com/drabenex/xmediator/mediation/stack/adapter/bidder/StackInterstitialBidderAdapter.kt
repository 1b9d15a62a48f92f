/*
 * Runs one BidMachine interstitial auction and returns its outcome as an Either for the mediation
 * layer. getBids pushes consent to Stack, then builds an InterstitialRequest whose content type
 * follows the slot's bid type. loadAd attaches a listener whose three callbacks each resume a
 * single SafeContinuation inside wrapCallback. On success the priced response carries the request
 * object so it can be used after the auction.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context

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
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.stack.utils.Stack
import com.drabenex.xmediator.mediation.stack.utils.stack

import io.bidmachine.AdContentType
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError

import kotlin.coroutines.coroutineContext

/**
 * Holds one slot, context and consent snapshot, and each getBids call issues a new request from
 * them.
 */
class StackInterstitialBidderAdapter(
    private val bidSlot: BidSlot,
    private val context: Context,
    private val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    companion object {
        /**
         * Key under which the winning InterstitialRequest is stored in the response's localParams.
         */
        const val ITT_REQUEST_KEY = "interstitial_request"
    }

    /**
     * Consent goes to Stack before the builder exists, so the request carries the current consent.
     * The returned value is the Either handed to the continuation by whichever callback fires.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        Stack.updateConsent(consentConfiguration)
        val requestBuilder = InterstitialRequest.Builder()
            .setAdContentType(getAdContentType())

        return wrapCallback(coroutineContext) { safeContinuation ->
            loadAd(requestBuilder, safeContinuation)
        }
    }

    private fun loadAd(
        requestBuilder: InterstitialRequest.Builder,
        safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        // Set before build() so the built request reports through this listener once
        // request(context) is called.
        requestBuilder.setListener(object : InterstitialRequest.AdRequestListener {
            override fun onRequestSuccess(
                interstitialRequest: InterstitialRequest,
                auctionResult: AuctionResult
            ) {
                // The auction price becomes ecpm as a Float, for example 2.5 becomes 2.5f. The bid
                // type comes from the slot, not from the auction result.
                safeContinuation.resume(
                    success(
                        BidderAdapterResponse(
                            ecpm = auctionResult.price.toFloat(),
                            localParams = mapOf(ITT_REQUEST_KEY to interstitialRequest),
                            bidType = bidSlot.bidType
                        )
                    )
                )
            }

            // Passes the SDK error code and message through as a RequestFailed error.
            override fun onRequestFailed(interstitialRequest: InterstitialRequest, error: BMError) {
                XMediatorLogger.warning(Category.stack) { "onRequestFailed: ${error.code}-${error.message}" }

                safeContinuation.resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            adapterCode = error.code,
                            message = error.message
                        )
                    )
                )
            }

            // An expired request resolves as a failure with the fixed message "expired" and no
            // adapter code. The slot ID and type are logged to identify it.
            override fun onRequestExpired(interstitialRequest: InterstitialRequest) {
                XMediatorLogger.warning(Category.stack) { "onRequestExpired: ${bidSlot.bidID}-${bidSlot.bidType}" }

                safeContinuation.resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            message = "expired"
                        )
                    )
                )
            }
        })

        // Despite its name, this value is the built InterstitialRequest, and request(context)
        // starts the auction.
        val builder = requestBuilder.build()
        builder.request(context)
    }

    // Without a bid type every content type is requested
    private fun getAdContentType(): AdContentType =
        when (bidSlot.bidType) {
            BidType.MRAID -> AdContentType.Static
            BidType.VAST -> AdContentType.Video
            null -> AdContentType.All
        }
}
