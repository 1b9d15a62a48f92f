/*
 * Turns the network's raw init params map into a typed object. Consent goes through
 * Consent.createFrom, the partner and mediation names are kept only when they are strings, and
 * each test or adapter toggle becomes a Boolean.
 */
package com.drabenex.xmediator.mediation.google_ads.clientbidding

import android.content.Context
import com.drabenex.xmediator.mediation.google_ads.domain.entities.Consent

/** The network's init params; the `adapter_*` toggles arrive as `true` when set. */
class ClientBiddingInitParams(
    val applicationContext: Context,
    val initParams: InitParams,
    val test: Boolean,
    val partnerName: String?,
    val mediationName: String?,
    val blockDescendantsFocusability: Boolean,
    val bannerCacheEnabled: Boolean,
    val interstitialCacheEnabled: Boolean,
    val rewardedCacheEnabled: Boolean,
    val calculateEcpmLegacyEnabled: Boolean,
    val calculateEcpmRecursiveEnabled: Boolean,
    val calculateEcpmRecursiveFallbackEnabled: Boolean,
) {
    /**
     * Carries the consent on its own, in the form SingleInit.initialize takes it.
     */
    data class InitParams(val consent: Consent)

    companion object {
        /**
         * Returns null when the context has no application context. The named arguments are
         * evaluated in order, so this check runs before any other param is read.
         */
        fun from(context: Context, params: Map<String, Any?>): ClientBiddingInitParams? {
            // Only an actual Boolean counts. A missing key, a null or the string "true" all give
            // false.
            fun flag(key: String) = params[key] as? Boolean ?: false
            return ClientBiddingInitParams(
                applicationContext = context.applicationContext ?: return null,
                initParams = InitParams(Consent.createFrom(params)),
                test = flag("test"),
                partnerName = params["partner_name"] as? String,
                mediationName = params["mediation_name"] as? String,
                blockDescendantsFocusability = flag("adapter_google_block_descendants_focusability"),
                bannerCacheEnabled = flag("adapter_google_banner_cache"),
                interstitialCacheEnabled = flag("adapter_google_interstitial_cache"),
                rewardedCacheEnabled = flag("adapter_google_rewarded_cache"),
                calculateEcpmLegacyEnabled = flag("adapter_google_ecpm_legacy"),
                calculateEcpmRecursiveEnabled = flag("adapter_google_ecpm_recursive"),
                calculateEcpmRecursiveFallbackEnabled = flag("adapter_google_ecpm_recursive_fallback"),
            )
        }
    }
}
