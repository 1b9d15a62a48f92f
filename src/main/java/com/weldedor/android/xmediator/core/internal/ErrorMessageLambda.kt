/*
 * Builds an "Error: "-prefixed message each time it is invoked as a function.
 */
package com.weldedor.android.xmediator.core.internal

class ErrorMessageLambda(private val message: String) : Function0<String> {
    override fun invoke() = buildString {
        append("Error: ")
        append(message)
    }
}
