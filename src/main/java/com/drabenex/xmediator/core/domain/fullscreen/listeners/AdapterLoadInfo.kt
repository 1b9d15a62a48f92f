/*
 * Optional details a network reports once an ad has loaded.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

data class AdapterLoadInfo(
    val creativeId: String? = null,
    val networkName: String? = null,
)
