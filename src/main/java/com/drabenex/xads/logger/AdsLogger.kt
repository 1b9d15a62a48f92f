/*
 * Facade over Timber for the ads code. addLogger wraps each Logger in MyTreeWrapper and plants it,
 * so every call here reaches all planted loggers. The short forms pass the message unchanged,
 * while the named forms prefix it with the tag.
 */
package com.drabenex.xads.logger

import timber.log.Timber

object AdsLogger {

    /**
     * For example, tag "Ads" and message "loaded" become "[Ads] - loaded".
     */
    private val messageConverter = { tag: String, message: String -> "[$tag] - $message" }

    fun addLogger(vararg logger: Logger) {
        Timber.plant(*logger.map(::MyTreeWrapper).toTypedArray())
    }

    fun d(msg: String) {
        Timber.d(msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Timber.d(messageConverter(tag, msg))
    }

    /**
     * The lambda runs right away, before Timber sees the message, so its text is built even when
     * nothing logs it.
     */
    fun debug(tag: String, lazyMsg: () -> String) {
        debug(tag, lazyMsg())
    }

    fun i(msg: String) {
        Timber.i(msg)
    }

    fun info(tag: String, msg: String) {
        Timber.i(messageConverter(tag, msg))
    }

    fun info(tag: String, layMsg: () -> String) {
        info(tag, layMsg())
    }

    fun w(throwable: Throwable, msg: String? = null) {
        Timber.w(throwable, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String, throwable: Throwable? = null) {
        Timber.w(throwable, messageConverter(tag, msg))
    }

    fun e(msg: String? = null, throwable: Throwable? = null) {
        Timber.e(throwable, msg)
    }

    /**
     * Logs at error priority, so trees filtering by priority will see these as errors.
     */
    @JvmStatic
    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        Timber.e(throwable, messageConverter(tag, msg))
    }
}
