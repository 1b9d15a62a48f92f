/*
 * Builds a load-refusal message only when invoked, reading the controller's ad type long name at
 * that moment.
 */
package com.weldedor.android.xmediator.core.internal

internal class CannotLoadMessage(private val network: PlacementAdController) : () -> String {
    override fun invoke(): String {
        return "Cannot perform load. ${network.adType.longName} already used."
    }
}
