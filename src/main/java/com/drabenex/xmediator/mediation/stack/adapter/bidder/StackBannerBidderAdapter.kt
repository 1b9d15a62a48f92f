/*
 * Runs one BidMachine banner auction and turns its outcome into the mediation layer's Either
 * result. getBids pushes the stored consent to Stack, builds a sized BannerRequest and hands it to
 * loadAd inside wrapCallback. loadAd attaches a listener whose three callbacks each resume the
 * same SafeContinuation with either a priced response or a load error, then fires the request. The
 * request object itself travels back inside the response.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.stack.utils.Stack
import com.drabenex.xmediator.mediation.stack.utils.stack

import io.bidmachine.banner.BannerRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError

import kotlin.coroutines.coroutineContext

/**
 * Each instance is bound to one slot, size, context and consent snapshot, and every getBids call
 * starts a fresh request from them.
 */
class StackBannerBidderAdapter(
    private val bannerSize: BannerSize,
    private val bidSlot: BidSlot,
    private val context: Context,
    private val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    companion object {
        /**
         * Map key under which the winning BannerRequest is placed in the response's localParams.
         */
        const val BAN_REQUEST_KEY = "banner_request"
    }

    /**
     * Consent is updated before the builder is made, so the auction starts with the current
     * consent state. The value returned is whatever a listener callback passes to the
     * SafeContinuation.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        Stack.updateConsent(consentConfiguration)
        val bannerRequestBuilder = BannerRequest.Builder()
            .setSize(getBannerSize(bannerSize))

        return wrapCallback(coroutineContext) { safeContinuation ->
            loadAd(bannerRequestBuilder, safeContinuation)
        }
    }

    private fun loadAd(
        bannerRequestBuilder: BannerRequest.Builder,
        safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        // The listener must be set before build(), because the built request carries it and
        // reports through it once request(context) runs.
        bannerRequestBuilder.setListener(object : BannerRequest.AdRequestListener {
            override fun onRequestSuccess(
                bannerRequest: BannerRequest,
                auctionResult: AuctionResult
            ) {
                // The auction price is narrowed to Float for ecpm, so 1.25 becomes 1.25f, and the
                // bid type is copied from the slot rather than from the auction.
                safeContinuation.resume(
                    success(
                        BidderAdapterResponse(
                            ecpm = auctionResult.price.toFloat(),
                            localParams = mapOf(BAN_REQUEST_KEY to bannerRequest),
                            bidType = bidSlot.bidType
                        )
                    )
                )
            }

            // The SDK's error code and message are forwarded unchanged as the adapter code and
            // message.
            override fun onRequestFailed(bannerRequest: BannerRequest, error: BMError) {
                XMediatorLogger.warning(Category.stack) { "onRequestFailed: Banner ${error.code}-${error.message}" }

                safeContinuation.resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            adapterCode = error.code,
                            message = error.message
                        )
                    )
                )
            }

            // Expiry is reported as a plain failure with the fixed message "expired" and no
            // adapter code. The slot's ID and type are logged so the lost bid can be traced.
            override fun onRequestExpired(bannerRequest: BannerRequest) {
                XMediatorLogger.warning(Category.stack) { "onRequestExpired: Banner ${bidSlot.bidID}-${bidSlot.bidType}" }

                safeContinuation.resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            message = "expired"
                        )

                    )
                )
            }
        })

        // Building and requesting happen last, after the listener is in place.
        val bannerRequest = bannerRequestBuilder.build()
        bannerRequest.request(context)
    }

    /**
     * Maps the mediation size to a BidMachine size: Phone gives 320x50, Tablet 728x90 and Mrec
     * 300x250. Any other value falls back to 320x50, so an unknown size still requests a phone
     * banner.
     */
    private fun getBannerSize(bannerSize: BannerSize) =
        when (bannerSize) {
            BannerSize.Phone -> io.bidmachine.banner.BannerSize.Size_320x50
            BannerSize.Tablet -> io.bidmachine.banner.BannerSize.Size_728x90
            BannerSize.Mrec -> io.bidmachine.banner.BannerSize.Size_300x250
            else -> io.bidmachine.banner.BannerSize.Size_320x50
        }
}
