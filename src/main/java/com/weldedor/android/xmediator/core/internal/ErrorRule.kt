/*
 * Pairs a component name with a set of terms; DEFAULT uses "application" with no terms.
 */
package com.weldedor.android.xmediator.core.internal

internal class ComponentTerms(

    val component: String,
    val terms: Set<String>

) {
    companion object {
        val DEFAULT = ComponentTerms(
            component = "application",
            terms = setOf()
        )
    }
}
