/*
 * Builds the stack adapter's init parameters from a raw map. It returns an
 * AdapterLoadError.Initialization error when seller_id is missing or not a String, and a success
 * otherwise. Consent is read from the same map by Consent.createFrom.
 */
package com.drabenex.xmediator.mediation.stack.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class StackInitParams(
    val sellerId: String,
    val storeUrl: String? = null,
    val storeId: String? = null,
    val consent: Consent,
    val test: Boolean,
    val verbose: Boolean
) {

    companion object {
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, StackInitParams> {
            val sellerId = params["seller_id"] as? String
            val storeUrl = params["store_url"] as? String
            val storeId = params["store_id"] as? String
            val consent = Consent.createFrom(params)
            // A missing key gives the text "null", which toBoolean() reads as false; only a
            // case-insensitive "true", from a Boolean or a String, gives true.
            val test = params["test"].toString().toBoolean()
            val verbose = params["verbose"].toString().toBoolean()

            // Only sellerId can fail the build; the store fields and every consent field may stay
            // null.
            return if (sellerId == null) {
                AdapterLoadError.Initialization.error()
            } else {
                StackInitParams(
                    sellerId,
                    storeUrl,
                    storeId,
                    consent,
                    test,
                    verbose
                ).success()
            }
        }
    }
}
