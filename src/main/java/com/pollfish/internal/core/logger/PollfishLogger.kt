package com.pollfish.internal.core.logger

import com.pollfish.internal.core.Result

/**
 * Logger interface.
 */
internal interface PollfishLogger {

    /**
     * Logs a message with [Report.Type.INFO].
     *
     * @param message Message
     * @param error Nullable [Result.Error]
     */
    fun info(message: String, error: Result.Error? = null)

    /**
     * Logs a message with [Report.Type.WARNING].
     *
     * @param message Message
     * @param error Nullable [Result.Error]
     */
    fun warning(message: String, error: Result.Error? = null)

    /**
     * Logs a message with [Report.Type.DEBUG].
     *
     * @param message Message
     * @param error Nullable [Result.Error]
     */
    fun debug(message: String, error: Result.Error? = null)

    /**
     * Logs a message with [Report.Type.ERROR].
     *
     * @param message Message
     * @param error Nullable [Result.Error]
     */
    fun error(message: String, error: Result.Error? = null)

    /**
     * Logs a message with [Report.Type.FATAL].
     *
     * @param message Message
     * @param error Nullable [Result.Error]
     */
    fun fatal(message: String, error: Result.Error? = null)
}
