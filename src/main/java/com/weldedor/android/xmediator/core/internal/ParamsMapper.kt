package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal object ParamsMapper {

    /** Appends consent entries to [map] using the given consent data. Does not mutate [map]. */
    fun addPrivacyParams(map: Map<String, Any?>, consent: ConsentState): Map<String, Any?> {
        // Works on a copy, so the caller's map is never changed; consent keys already in the map
        // are overwritten.
        return map.toMutableMap().apply {
            val c = consent.toConsentConfiguration()
            buildMap<String, Any> {
                // Null consent fields are skipped, so an unknown value leaves its key out instead
                // of storing null.
                c.hasUserConsent?.let { put("com_drabenex_xmediator_has_user_consent", it) }
                c.doNotSell?.let { put("com_drabenex_xmediator_do_not_sell", it) }
                c.isChildDirected?.let { put("com_weldedor_xmediator_is_child_directed", it) }
                // Only the economic area's value is stored, not the object.
                c.economicArea?.let { put("com_drabenex_xmediator_economic_area", it.value) }
            }.also { putAll(it) }
        }
    }

    /**
     * With doNotSellFalseOnNull on, a missing doNotSell becomes false, so its key is always
     * written.
     */
    fun ConsentState.toConsentConfiguration() = ConsentConfiguration(
        hasUserConsent = consentInformation.hasUserConsent,
        doNotSell = if (XMediatorToggles.doNotSellFalseOnNull && consentInformation.doNotSell == null) false else consentInformation.doNotSell,
        economicArea = economicArea,
        isChildDirected = consentInformation.isChildDirected
    )

    /** Returns [initPartner] with consent entries appended to its params. */
    fun applyPrivacy(initPartner: InitPartner, consent: ConsentState): InitPartner {
        return initPartner.copy(params = addPrivacyParams(initPartner.params, consent))
    }

    /** Adds every toggle whose name starts with `adapter_` to the params, set to true. */
    fun toNetworkParams(params: Map<String, Any?>): Map<String, Any?> {
        return params.toMutableMap().apply {
            // Matching toggles already present in params are overwritten with true.
            XMediatorToggles.getAll().filter { it.startsWith("adapter_") }
                .forEach { key -> this[key] = true }
        }
    }
}
