/*
 * Builds, only when invoked, a log line with a fixed label followed by the given AC string.
 */
package com.weldedor.android.xmediator.core.internal

internal class LastAcStringLog(private val acString: String): () -> String {
    override fun invoke(): String {
        return with(StringBuilder()) {
            append("Inform last ACString: ")
            append(acString)
            toString()
        }
    }

}
