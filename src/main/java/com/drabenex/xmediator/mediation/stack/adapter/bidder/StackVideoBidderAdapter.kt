/*
 * Requests a rewarded-ad bid from BidMachine and turns the SDK's listener callbacks into a single
 * Either result for the mediation layer. getBids pushes the current consent to the SDK and builds
 * a RewardedRequest for the slot's placement. It then hands a SafeContinuation to loadAd through
 * wrapCallback. loadAd attaches a listener and sends the request, and the listener resumes that
 * continuation with a success or a RequestFailed error.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context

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

import io.bidmachine.AdRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

import kotlin.coroutines.coroutineContext

/**
 * Implements [BidderAdapter] to provide rewarded ads from BidMachine.
 */
internal class StackVideoBidderAdapter(
    private val bidSlot: BidSlot,
    private val context: Context,
    private val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Consent is updated before the request is built, so the SDK has the current consent state
        // when the bid request is sent.
        Stack.updateConsent(consentConfiguration)

        val requestBuilder = RewardedRequest.Builder()
            .setPlacementId(bidSlot.bidID)

        // getBids returns the value that wrapCallback yields, using the calling coroutine's
        // context; loadAd's listener supplies that value by resuming the callback.
        return wrapCallback(coroutineContext) { callback ->
            loadAd(requestBuilder, callback)
        }
    }

    private fun loadAd(
        requestBuilder: RewardedRequest.Builder,
        callback: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        val bidRequestListener = object : AdRequest.AdRequestListener<RewardedRequest> {

            override fun onRequestSuccess(
                adRequest: RewardedRequest,
                auctionResult: AuctionResult
            ) {
                // The SDK's request object is stored under REW_REQUEST_KEY in the response's
                // localParams, so it travels with the bid result.
                val networkRequests = mapOf(REW_REQUEST_KEY to adRequest)
                // The eCPM is the auction price converted with toFloat, so a price of 2.5 becomes
                // 2.5f.
                callback.resume(
                    success(
                        BidderAdapterResponse(
                            ecpm = auctionResult.price.toFloat(),
                            localParams = networkRequests,
                            bidType = bidSlot.bidType
                        )
                    )
                )
            }

            override fun onRequestFailed(adRequest: RewardedRequest, bmError: BMError) {
                XMediatorLogger.warning(Category.stack) { "onRequestFailed: ${bmError.code}-${bmError.message}" }
                // The SDK error code and message are carried into RequestFailed unchanged, and the
                // middle argument is always null here.
                callback.resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            bmError.code,
                            null,
                            bmError.message
                        )
                    )
                )
            }

            override fun onRequestExpired(adRequest: RewardedRequest) {
                XMediatorLogger.warning(Category.stack) { "onRequestExpired: ${bidSlot.bidID}-${bidSlot.bidType}" }
                // Expiry gives no BMError, so the error is built from null and the fixed text
                // "expired".
                callback.resume(error(AdapterLoadError.RequestFailed(null, "expired")))
            }
        }

        // The listener is set on the builder before build, so the built request reports its
        // outcome to this listener.
        requestBuilder.setListener(bidRequestListener)
        requestBuilder.build()
            .request(context)
    }

    companion object {
        const val REW_REQUEST_KEY = "rewarded_request"
    }
}
