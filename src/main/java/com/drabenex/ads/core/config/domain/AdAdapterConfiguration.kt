/*
 * Common shape of an adapter setup: type, server, id and string extras.
 */
package com.drabenex.ads.core.config.domain

interface AdAdapterConfiguration {
    val type: String
    val server: String
    val id: String
    val extras: Map<String, String>

    /**
     * An absent key throws a RuntimeException that names it.
     */
    fun getRequiredExtraParam(name: String): String = extras[name] ?: throw RuntimeException("Missing extra param $name")

    fun containsExtraParam(name: String): Boolean = extras.containsKey(name)
}
