/*
 * Fixed log text saying the gdprApplies consent key is present.
 */
package com.weldedor.android.xmediator.core.internal

internal object GdprPresentMessage : () -> String {
    override fun invoke() = "IABTCF_gdprApplies is present"
}
