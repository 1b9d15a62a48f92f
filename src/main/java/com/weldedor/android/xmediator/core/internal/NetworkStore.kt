/*
 * Declares storage for per-network adapter data: network names, suspend adapter fetch, expiry,
 * last fetch time, saved config and clearing.
 */
package com.weldedor.android.xmediator.core.internal

internal interface NetworkStore {
    val networks: List<String>
    suspend fun fetchAdapter(network: String): Any?
    fun removeNetwork(network: String)
    fun saveConfig(config: StatsWaterfallResult)
    fun setLastFetchTime(time: Long)
    fun setExpiry(network: String, expiry: Long)
    fun clearAll()
}
