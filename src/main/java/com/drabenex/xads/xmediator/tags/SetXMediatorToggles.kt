/*
 * Hands a set of toggle names to the mediation library's static setToggles method by reflection.
 */
package com.drabenex.xads.xmediator.tags

internal fun setXMediatorToggles(toggles: Set<String>) {
    Class.forName("com.drabenex.xmediator.core.utils.XMediatorToggles").run {

        getDeclaredMethod("setToggles", Set::class.java).invoke(null, toggles)
    }
}
