package com.drabenex.xmediator.mediation.applovin.utils

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.ConsentUtils

private const val ADAPTER_CONSENT_RESOLVER_KEY = "adapter_consent_resolver"
private const val TCF_VENDOR_ID_KEY = "tcf_vendor_id"

/**
 * With the consent resolver enabled, AppLovin's user consent is the consent the CMP stored for
 * AppLovin's TCF vendor id (`tcf_vendor_id`), instead of the has-user-consent param.
 */
internal object Consent {
    /**
     * Only a real Boolean true turns it on; a missing key or the string "true" leaves it off.
     */
    fun isConsentResolverEnabled(params: Map<String, Any?>): Boolean =
        (params[ADAPTER_CONSENT_RESOLVER_KEY] as? Boolean) ?: false

    fun updateConsentResolver(params: Map<String, Any?>, context: Context, category: Category) {
        // No vendor id, or one that is not an integer string, leaves AppLovin's consent as it was.
        val vendorId = (params[TCF_VENDOR_ID_KEY] as? String)?.toIntOrNull() ?: return
        ConsentUtils.init(context)
        // A null answer also leaves AppLovin's consent untouched.
        ConsentUtils.hasTcConsent(vendorId)?.let { hasConsent ->
            XMediatorLogger.debug(category) { "Setting setHasUserConsent of TCF vendorId $vendorId with value: $hasConsent" }
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, context)
        }
    }
}
