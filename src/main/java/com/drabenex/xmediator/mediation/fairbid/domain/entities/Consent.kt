/*
 * Reads the core's four consent values from the params map into a Consent, where any value that is
 * missing or of the wrong type is null.
 */
package com.drabenex.xmediator.mediation.fairbid.domain.entities

private const val KEY_HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
private const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
private const val KEY_ECONOMIC_AREA = "com_drabenex_xmediator_economic_area"

/** The consent the core put in the params; a missing or mistyped value is null ("not given"). */
internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
) {
    companion object {
        /**
         * Flags accept only real Booleans, so the string "true" gives null. economicArea takes the
         * toString of any non-null value, so 1 becomes "1".
         */
        fun createFrom(params: Map<String, Any?>): Consent = Consent(
            params[KEY_HAS_USER_CONSENT] as? Boolean,
            params[KEY_DO_NOT_SELL] as? Boolean,
            params[KEY_IS_CHILD_DIRECTED] as? Boolean,
            params[KEY_ECONOMIC_AREA]?.toString(),
        )
    }
}
