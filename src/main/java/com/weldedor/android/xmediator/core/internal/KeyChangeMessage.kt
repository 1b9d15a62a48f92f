/*
 * Lazily builds a log message naming a changed key and its new value, only when the logger invokes
 * it.
 */
package com.weldedor.android.xmediator.core.internal

internal class KeyChangeMessage(private val key: String?, private val value: String?): () -> String {
    override fun invoke(): String {
        return LogBuilder.create("Key Changed: ")
            .append(key)
            .append(" with value: ")
            .append(value)
            .toString()
    }
}
