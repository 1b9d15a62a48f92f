package com.drabenex.xmediator.mediation.criteo.entities

private const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"

/** The consent Criteo is started with; a missing or mistyped value is null ("not given"). */
data class Consent(
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
) {
    companion object {
        /**
         * Only real Booleans count: the string "true" gives null, not true.
         */
        fun createFrom(params: Map<String, Any?>): Consent =
            Consent(params[KEY_DO_NOT_SELL] as? Boolean, params[KEY_IS_CHILD_DIRECTED] as? Boolean)
    }
}
