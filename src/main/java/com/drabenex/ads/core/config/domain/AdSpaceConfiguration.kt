/*
 * An adapter setup bound to a named ad space, with extras empty by default.
 */
package com.drabenex.ads.core.config.domain

data class AdSpaceConfiguration(
    val name: String,
    override val server: String,
    override val id: String,
    override val type: String,
    override val extras: kotlin.collections.Map<String, String> = emptyMap()
) : AdAdapterConfiguration
