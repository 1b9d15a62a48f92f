package com.drabenex.ads.manager.domain

/**
 * One named ad space: the server that serves it, plus its id, its type string and its extras.
 */
data class AdSpaceConfiguration(
    val name: String,
    override val serverInternal: String,
    override val id: String,
    override val type: String,
    override val extras: Map<String, String> = emptyMap()
) : AdAdapterConfiguration
