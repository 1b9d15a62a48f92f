package com.drabenex.xmediator.core.utils

/**
 * The mediation backend hosts: [getHost] for init, waterfall, events and error reports,
 * [getLoggerHost] for remote logs. Both are read once, when each HTTP client is built, so
 * [setHosts] must run before initialization.
 */
object HostSupplier {
    /**
     * Volatile so hosts set on one thread are seen by clients built on another. The two fields are
     * written separately, not together.
     */
    @Volatile
    private var host: String = DEFAULT_HOST

    @Volatile
    private var loggerHost: String = DEFAULT_HOST

    fun getHost(): String = host

    fun getLoggerHost(): String = loggerHost

    fun setHosts(host: String, loggerHost: String) {
        this.host = host
        this.loggerHost = loggerHost
    }

    private const val DEFAULT_HOST = "http://127.0.0.1/"
}
