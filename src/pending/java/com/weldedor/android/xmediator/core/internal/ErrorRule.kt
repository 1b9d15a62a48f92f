package com.weldedor.android.xmediator.core.internal

internal class ErrorRule(

    val component: String,
    val terms: Set<String>

) {
    companion object {
        /**
         * Fallback rule with no terms, attributed to the application component.
         */
        val default = ErrorRule(
            component = "application",
            terms = setOf()
        )
    }
}
