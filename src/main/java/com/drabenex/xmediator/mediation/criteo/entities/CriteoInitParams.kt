package com.drabenex.xmediator.mediation.criteo.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Criteo's start: the publisher id ("app_id"), the bid slots the core puts under "bid_slots"
 * (placement id to its slots), logging, consent, how long to wait after init ("init_delay", ms)
 * and whether stored consent is reset first (toggle "adapter_criteo_reset_consent").
 */
data class CriteoInitParams(
    val appId: String,
    val bidSlots: List<BidSlot>,
    val verbose: Boolean,
    val consent: Consent,
    val initDelay: Long?,
    val resetConsent: Boolean,
) {
    companion object {
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, CriteoInitParams> {
            val appId = params["app_id"] as? String ?: return error(AdapterLoadError.InvalidConfiguration)
            // Each map value should be a list; non-list values and non-BidSlot items are skipped,
            // and a missing map gives no slots.
            val bidSlots = (params["bid_slots"] as? Map<*, *>)?.values
                ?.flatMap { it as? List<*> ?: emptyList<Any>() }?.filterIsInstance<BidSlot>()
                ?: emptyList()
            // init_delay of "1500" or 1500 gives 1500 ms, but 1500.0 prints as "1500.0" and gives
            // null. Reset needs a Boolean true.
            return success(
                CriteoInitParams(
                    appId = appId,
                    bidSlots = bidSlots,
                    verbose = params["verbose"].toString().toBoolean(),
                    consent = Consent.createFrom(params),
                    initDelay = params["init_delay"]?.toString()?.toLongOrNull(),
                    resetConsent = params["adapter_criteo_reset_consent"] == true,
                )
            )
        }
    }
}
