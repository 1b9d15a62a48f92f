/*
 * An adapter setup without a space name, with extras empty by default.
 */
package com.drabenex.ads.core.config.domain

data class BasicAdAdapterConfiguration(
    override val server: String,
    override val id: String,
    override val type: String,
    override val extras: kotlin.collections.Map<String, String> = emptyMap()
) : AdAdapterConfiguration
