/*
 * Turns a loosely typed parameter map into a Consent value, where each field is null when its key
 * is absent or holds an unusable value.
 */
package com.drabenex.xmediator.mediation.ra.entities

private const val KEY_HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
private const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
private const val KEY_ECONOMIC_AREA = "com_drabenex_xmediator_economic_area"

data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
) {
    companion object {
        /**
         * A key holding a non-Boolean, such as the string "true", gives null instead of failing.
         * economicArea accepts any non-null value through toString, so 1 becomes "1".
         */
        fun createFrom(params: Map<String, Any?>): Consent =
            Consent(
                hasUserConsent = params[KEY_HAS_USER_CONSENT] as? Boolean,
                doNotSell = params[KEY_DO_NOT_SELL] as? Boolean,
                isChildDirected = params[KEY_IS_CHILD_DIRECTED] as? Boolean,
                economicArea = params[KEY_ECONOMIC_AREA]?.toString(),
            )
    }
}
