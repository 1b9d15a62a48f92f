package com.weldedor.android.xmediator.core.internal

/**
 * Starts the builders that log messages are assembled in: the builder already holds [prefix].
 */
internal object LogBuilder {
    fun start(prefix: String): StringBuilder = StringBuilder(prefix)

    /**
     * Same as start; each call returns a new builder.
     */
    fun create(prefix: String): StringBuilder = StringBuilder(prefix)
}
