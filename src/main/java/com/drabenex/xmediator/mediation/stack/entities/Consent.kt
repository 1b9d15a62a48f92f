/*
 * Reads the four consent signals out of a loosely typed parameter map into a Consent. Each field
 * stays null when its key is absent or its value has the wrong type.
 */
package com.drabenex.xmediator.mediation.stack.entities

private const val KEY_HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
private const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
/**
 * This key uses a different prefix from the other three; a caller writing the drabenex prefix here
 * leaves isChildDirected null.
 */
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
private const val KEY_ECONOMIC_AREA = "com_drabenex_xmediator_economic_area"

data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {

    companion object {
        fun createFrom(params: Map<String, Any?>): Consent {
            // The safe cast gives null for a string such as "true", so only real Boolean values
            // set these flags.
            val hasUserConsent = params[KEY_HAS_USER_CONSENT] as? Boolean
            val doNotSell = params[KEY_DO_NOT_SELL] as? Boolean
            val isChildDirected = params[KEY_IS_CHILD_DIRECTED] as? Boolean
            // Unlike the flags, any non-null value is kept through toString(), so a number 1
            // becomes "1".
            val economicArea = params[KEY_ECONOMIC_AREA]?.toString()
            return Consent(hasUserConsent, doNotSell, isChildDirected, economicArea)
        }
    }
}
