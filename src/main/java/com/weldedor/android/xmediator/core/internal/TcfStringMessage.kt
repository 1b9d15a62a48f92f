/*
 * Lazily builds a log message carrying the raw IAB TCF consent string.
 */
package com.weldedor.android.xmediator.core.internal

internal class TcfStringMessage(private val tcString: String): () -> String {
    override fun invoke(): String {
        return LogBuilder.create("IABTCF_TCString contents: ").append(tcString).toString()
    }
}
