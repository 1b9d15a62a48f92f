/*
 * Supplies, only when invoked, the fixed log text saying IABTCF_AddtlConsent is present.
 */
package com.weldedor.android.xmediator.core.internal

internal object AddtlConsentPresentLog: () -> String {
    override fun invoke(): String = "IABTCF_AddtlConsent is present"
}
