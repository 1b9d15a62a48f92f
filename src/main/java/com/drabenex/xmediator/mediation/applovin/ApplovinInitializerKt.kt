/*
 * Map keys that updateConsent reads to find each privacy flag in its params.
 */
package com.drabenex.xmediator.mediation.applovin

internal const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
internal const val KEY_HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
internal const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
