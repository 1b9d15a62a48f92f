/*
 * Keeps consent settings from adapter parameters in one shared singleton. update fills each
 * setting only while it is still null, so the first value set wins and later maps cannot change
 * it.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities

private const val ADAPTER_CONSENT_RESOLVER_KEY = "adapter_consent_resolver"
private const val TCF_VENDOR_ID_KEY = "tcf_vendor_id"

object Consent {
    internal var isConsentResolverEnabled: Boolean? = null
    internal var tcfVendorId: Int? = null

    fun update(params: Map<String, Any?>) {
        if (isConsentResolverEnabled == null){
            isConsentResolverEnabled = isConsentResolverEnabled(params)
        }
        if (tcfVendorId == null){
            tcfVendorId = getVendorId(params)
        }
    }

    private fun getVendorId(params: Map<String, Any?>): Int? {
        // Only a String value parses. For example, "42" gives 42, while an Int 42 or "abc" gives
        // null, which leaves tcfVendorId open for a later update.
        return (params[TCF_VENDOR_ID_KEY] as? String)?.toIntOrNull()
    }

    private fun isConsentResolverEnabled(params: Map<String, Any?>): Boolean {
        // A missing or non-Boolean value gives false, so the first update call always fixes this
        // flag.
        return (params[ADAPTER_CONSENT_RESOLVER_KEY] as? Boolean) ?: false
    }
}
